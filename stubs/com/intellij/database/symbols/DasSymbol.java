// Stand-in for the host IDE's resolved database symbol; nothing here makes one.
package com.intellij.database.symbols;

public interface DasSymbol {
}
