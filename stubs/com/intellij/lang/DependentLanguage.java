// Stand-in for the host IDE's marker of a language that lives inside another one.
package com.intellij.lang;

public interface DependentLanguage {
}
