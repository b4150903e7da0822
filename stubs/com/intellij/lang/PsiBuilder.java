// Stand-in for the host IDE's PSI builder: tokens of a text, markers over them, and the tree they make.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whitespace and comments are skipped by {@link #getTokenType()} and {@link #advanceLexer()} but
 * stay in the tree. Markers are kept in the order of their start and done events; a node starts at
 * its first token and ends after its last one, so leading and trailing whitespace go to the parent.
 */
public class PsiBuilder {
  public interface Marker {
    @NotNull Marker precede();

    void drop();

    void rollbackTo();

    void done(@NotNull IElementType type);

    void error(@NotNull String message);

    /** The type the marker was done with, null while it is open. */
    @Nullable IElementType getTokenType();
  }

  private final ParserDefinition myDefinition;
  private final CharSequence myText;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Object> myProduction = new ArrayList<>();
  private final Map<String, Object> myUserData = new HashMap<>();
  private int myPos;

  public PsiBuilder(@NotNull ParserDefinition definition, @NotNull Lexer lexer, @NotNull CharSequence text) {
    myDefinition = definition;
    myText = text;
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      myTypes.add(lexer.getTokenType());
      myStarts.add(lexer.getTokenStart());
    }
  }

  private boolean isSkipped(int index) {
    IElementType type = myTypes.get(index);
    return myDefinition.getWhitespaceTokens().contains(type) || myDefinition.getCommentTokens().contains(type);
  }

  private void skipWhitespace() {
    while (myPos < myTypes.size() && isSkipped(myPos)) myPos++;
  }

  private int offset(int index) {
    return index < myStarts.size() ? myStarts.get(index) : myText.length();
  }

  public @Nullable IElementType getTokenType() {
    skipWhitespace();
    return myPos < myTypes.size() ? myTypes.get(myPos) : null;
  }

  public @Nullable String getTokenText() {
    return getTokenType() == null ? null : myText.subSequence(offset(myPos), offset(myPos + 1)).toString();
  }

  public void advanceLexer() {
    if (getTokenType() != null) myPos++;
  }

  public boolean eof() {
    return getTokenType() == null;
  }

  /** The index of the current token among all tokens, whitespace included. */
  public int rawTokenIndex() {
    skipWhitespace();
    return myPos;
  }

  /**
   * The index counts from the first token here; IntelliJ's rawLookup takes steps relative to the
   * current token, negative ones looking back.
   */
  public @Nullable IElementType rawLookup(int index) {
    return index < myTypes.size() ? myTypes.get(index) : null;
  }

  /**
   * Data is keyed by strings here, not by the typed Key objects IntelliJ uses.
   */
  @SuppressWarnings("unchecked")
  public <T> T getUserData(@NotNull String key) {
    return (T)myUserData.get(key);
  }

  public void putUserData(@NotNull String key, Object value) {
    myUserData.put(key, value);
  }

  public @NotNull Marker mark() {
    skipWhitespace();
    StartMarker marker = new StartMarker(myPos);
    myProduction.add(marker);
    return marker;
  }

  public void error(@NotNull String message) {
    mark().error(message);
  }

  public @Nullable Marker getLatestDoneMarker() {
    Object last = myProduction.isEmpty() ? null : myProduction.get(myProduction.size() - 1);
    return last instanceof DoneMarker ? ((DoneMarker)last).myStart : null;
  }

  /** The marker done right before the given one started, if its done event directly precedes it. */
  public @Nullable Marker getDoneMarkerBefore(@NotNull Marker marker) {
    int index = myProduction.indexOf(marker);
    Object before = index > 0 ? myProduction.get(index - 1) : null;
    return before instanceof DoneMarker ? ((DoneMarker)before).myStart : null;
  }

  /** The only child of an open marker when it was done last and covers all the marker holds so far. */
  public @Nullable Marker getSingleChild(@NotNull Marker marker) {
    int index = myProduction.indexOf(marker);
    if (index + 1 >= myProduction.size() || !(myProduction.get(index + 1) instanceof StartMarker)) return null;
    StartMarker child = (StartMarker)myProduction.get(index + 1);
    boolean covers = child.myDone == myProduction.get(myProduction.size() - 1) &&
                     child.myStart == ((StartMarker)marker).myStart && child.myEnd == endBefore(myPos, child.myStart);
    return covers ? child : null;
  }

  public int getStartIndex(@NotNull Marker marker) {
    return ((StartMarker)marker).myStart;
  }

  /** Whether a done marker holds exactly one token and no other marker. */
  public boolean isSingleToken(@NotNull Marker marker) {
    StartMarker m = (StartMarker)marker;
    int index = myProduction.indexOf(m);
    if (index + 1 >= myProduction.size() || myProduction.get(index + 1) != m.myDone) return false;
    int tokens = 0;
    for (int i = m.myStart; i < m.myEnd; i++) {
      if (!isSkipped(i)) tokens++;
    }
    return tokens == 1;
  }

  public boolean hasErrorAt(int index) {
    for (Object event : myProduction) {
      if (event instanceof StartMarker && ((StartMarker)event).myType == TokenType.ERROR_ELEMENT && ((StartMarker)event).myStart == index) {
        return true;
      }
    }
    return false;
  }

  private int endBefore(int end, int start) {
    while (end > start && isSkipped(end - 1)) end--;
    return end;
  }

  /** Builds the tree: the first marker is the root and covers the whole text. */
  public @NotNull ASTNode getTreeBuilt() {
    StartMarker root = (StartMarker)myProduction.get(0);
    root.myStart = 0;
    root.myEnd = myTypes.size();
    Deque<ASTNode> stack = new ArrayDeque<>();
    ASTNode result = null;
    int token = 0;
    for (Object event : myProduction) {
      if (event instanceof StartMarker) {
        StartMarker marker = (StartMarker)event;
        // A marker never done is skipped, and its tokens go to the node around it; IntelliJ
        // reports such a tree as unbalanced.
        if (marker.myDone == null) continue;
        if (!stack.isEmpty()) token = addLeaves(stack.peek(), token, marker.myStart);
        stack.push(new ASTNode(marker.myType, myDefinition, myText, false, marker.myMessage, offset(token), offset(token)));
      }
      else {
        ASTNode node = stack.pop();
        token = addLeaves(node, token, ((DoneMarker)event).myStart.myEnd);
        node.setEnd(offset(token));
        if (stack.isEmpty()) result = node;
        else stack.peek().addChild(node);
      }
    }
    return result;
  }

  private int addLeaves(ASTNode parent, int from, int to) {
    for (; from < to; from++) {
      parent.addChild(new ASTNode(myTypes.get(from), myDefinition, myText, true, null, offset(from), offset(from + 1)));
    }
    return from;
  }

  private final class StartMarker implements Marker {
    private int myStart;
    private int myEnd;
    private IElementType myType;
    private String myMessage;
    private DoneMarker myDone;

    private StartMarker(int start) {
      myStart = start;
    }

    @Override
    public @NotNull Marker precede() {
      StartMarker marker = new StartMarker(myStart);
      myProduction.add(myProduction.indexOf(this), marker);
      return marker;
    }

    @Override
    public void drop() {
      myProduction.remove(this);
      if (myDone != null) myProduction.remove(myDone);
    }

    @Override
    public void rollbackTo() {
      int index = myProduction.indexOf(this);
      myProduction.subList(index, myProduction.size()).clear();
      myPos = myStart;
    }

    @Override
    public void done(@NotNull IElementType type) {
      myType = type;
      myEnd = endBefore(myPos, myStart);
      myDone = new DoneMarker(this);
      myProduction.add(myDone);
    }

    @Override
    public void error(@NotNull String message) {
      myMessage = message;
      done(TokenType.ERROR_ELEMENT);
    }

    @Override
    public @Nullable IElementType getTokenType() {
      return myType;
    }
  }

  private static final class DoneMarker {
    private final StartMarker myStart;

    private DoneMarker(StartMarker start) {
      myStart = start;
    }
  }
}
