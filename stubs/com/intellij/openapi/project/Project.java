// Stand-in for the host IDE's project; the dialect never needs one.
package com.intellij.openapi.project;

public interface Project {
}
