// Stands in for CC's IComponent: a named component that answers calls.
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    boolean onCall(CC cc);
}
