// Stand-in for the host IDE's tree node: a token leaf or a composite over a range of the text.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ASTNode {
  private final IElementType myType;
  private final ParserDefinition myDefinition;
  private final CharSequence myBuffer;
  private final boolean myLeaf;
  private final String myErrorMessage;
  private final List<ASTNode> myChildren = new ArrayList<>();
  private int myStart;
  private int myEnd;
  private ASTNode myParent;
  private PsiElement myPsi;

  ASTNode(IElementType type, ParserDefinition definition, CharSequence buffer, boolean leaf, String errorMessage, int start, int end) {
    myType = type;
    myDefinition = definition;
    myBuffer = buffer;
    myLeaf = leaf;
    myErrorMessage = errorMessage;
    myStart = start;
    myEnd = end;
  }

  void addChild(ASTNode child) {
    child.myParent = this;
    myChildren.add(child);
  }

  void setEnd(int end) {
    myEnd = end;
  }

  public @NotNull IElementType getElementType() {
    return myType;
  }

  public @NotNull String getText() {
    return myBuffer.subSequence(myStart, myEnd).toString();
  }

  public boolean isLeaf() {
    return myLeaf;
  }

  /** The message of an error element, null for other nodes. */
  public @Nullable String getErrorMessage() {
    return myErrorMessage;
  }

  public @Nullable ASTNode getTreeParent() {
    return myParent;
  }

  public @NotNull List<ASTNode> getChildren() {
    return List.copyOf(myChildren);
  }

  /** The PSI of a composite node, made once by the parser definition; null for a leaf. */
  public @Nullable PsiElement getPsi() {
    // A leaf never gets PSI in this stub, unlike IntelliJ, where every leaf node has its own PSI
    // element.
    if (myPsi == null && !myLeaf) myPsi = myDefinition.createElement(this);
    return myPsi;
  }

  @Override
  public String toString() {
    return myType + ":" + getText();
  }
}
