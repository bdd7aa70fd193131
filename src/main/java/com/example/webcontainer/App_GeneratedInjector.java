/*
 * Hilt entry point, installed in the singleton component, through which App receives its injected
 * fields.
 */
package com.example.webcontainer;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = App.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface App_GeneratedInjector {
  /**
   * Fills the given App's injectable members from bindings available in the singleton component.
   */
  void injectApp(App app);
}
