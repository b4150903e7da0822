// Stand-in for the host IDE's PSI of an alias definition, such as a select target with its alias.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlAsExpression extends PsiElement {
}
