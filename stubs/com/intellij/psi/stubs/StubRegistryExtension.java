// Stand-in for the host IDE's extension that registers stub serializers.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;

public interface StubRegistryExtension {
  void register(@NotNull StubRegistry registry);
}
