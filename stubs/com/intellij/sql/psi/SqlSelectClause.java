// Stand-in for the host IDE's PSI of the SELECT clause of a query.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlSelectClause extends PsiElement {
}
