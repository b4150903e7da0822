// Stand-in for the host IDE's generated-parser runtime: sections, pins, recovery and expected-token errors.
package com.intellij.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneratedParserUtilBase {
  public static final int _NONE_ = 0;
  public static final int _COLLAPSE_ = 1;
  public static final int _LEFT_ = 2;
  public static final int _LEFT_INNER_ = 4;
  public static final int _AND_ = 8;
  public static final int _NOT_ = 16;

  private static final int MAX_RECURSION_LEVEL = 1000;
  private static final String STATE = "GeneratedParserUtilBase.state";

  public interface Parser {
    boolean parse(PsiBuilder builder, int level);
  }

  /** Runs on the marker of the section it was registered in, once the section is done. */
  public interface Hook<T> {
    void run(PsiBuilder builder, PsiBuilder.Marker marker, T param);
  }

  public static final Parser TRUE_CONDITION = (builder, level) -> true;

  /** Drops the node when it holds a single token. */
  public static final Hook<Object> UNWRAP_IF_SINGLE = (builder, marker, param) -> {
    if (builder.isSingleToken(marker)) marker.drop();
  };

  /** What a parse keeps beside the builder: the open frames, the expected variants and the parser. */
  public static final class ErrorState {
    public final PsiParser parser;
    private final TokenSet[] myExtendsSets;
    private final Deque<Frame> myFrames = new ArrayDeque<>();
    private final Map<Integer, List<String>> myVariants = new HashMap<>();
    private int myPredicates;
    private Hook<Object> myHook;
    private Object myHookParam;

    private ErrorState(PsiParser parser, TokenSet[] extendsSets) {
      this.parser = parser;
      myExtendsSets = extendsSets;
    }
  }

  private static final class Frame {
    private final int myModifiers;
    private final IElementType myType;
    private final String myName;
    private final int myVariantCount;

    private Frame(int modifiers, IElementType type, String name, int variantCount) {
      myModifiers = modifiers;
      myType = type;
      myName = name;
      myVariantCount = variantCount;
    }
  }

  public static @NotNull ErrorState state(@NotNull PsiBuilder builder) {
    ErrorState state = builder.getUserData(STATE);
    if (state == null) builder.putUserData(STATE, state = new ErrorState(null, new TokenSet[0]));
    return state;
  }

  public static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder, PsiParser parser, TokenSet[] extendsSets) {
    builder.putUserData(STATE, new ErrorState(parser, extendsSets));
    return builder;
  }

  public static @NotNull TokenSet create_token_set_(IElementType... types) {
    return TokenSet.create(types);
  }

  /**
   * Past the limit this only returns false, while the IDE's version also marks an error element
   * naming the function.
   */
  public static boolean recursion_guard_(PsiBuilder builder, int level, String funcName) {
    return level <= MAX_RECURSION_LEVEL;
  }

  public static int current_position_(PsiBuilder builder) {
    return builder.rawTokenIndex();
  }

  /**
   * When no token was consumed this only returns false, while the IDE's version also reports an
   * empty-element error naming the function.
   */
  public static boolean empty_element_parsed_guard_(PsiBuilder builder, String funcName, int position) {
    return position != current_position_(builder);
  }

  /**
   * Always false in this stub, while the IDE's version gives true during a completion parse.
   */
  public static boolean isInCompletion(PsiBuilder builder, int level) {
    return false;
  }

  /* ---------- expected variants and errors ---------- */

  public static void addVariant(PsiBuilder builder, String text) {
    ErrorState state = state(builder);
    if (state.myPredicates > 0) return;
    List<String> list = state.myVariants.computeIfAbsent(builder.rawTokenIndex(), k -> new ArrayList<>());
    if (!list.contains(text)) list.add(text);
  }

  private static void addVariant(PsiBuilder builder, IElementType type) {
    String id = type.toString();
    addVariant(builder, id.matches("[A-Za-z_]+") ? id : "'" + id + "'");
  }

  public static boolean clearVariants(PsiBuilder builder, int level) {
    state(builder).myVariants.remove(builder.rawTokenIndex());
    return true;
  }

  /** "X expected, got 'y'" with the variants tried at the current token. */
  public static @NotNull String expectedMessage(PsiBuilder builder) {
    List<String> variants = state(builder).myVariants.getOrDefault(builder.rawTokenIndex(), List.of());
    String got = builder.eof() ? "unexpected end of file" : "got '" + builder.getTokenText() + "'";
    if (variants.isEmpty()) return "Unexpected " + (builder.eof() ? "end of file" : "'" + builder.getTokenText() + "'");
    int last = variants.size() - 1;
    String expected = last == 0 ? variants.get(0) : String.join(", ", variants.subList(0, last)) + " or " + variants.get(last);
    return expected + " expected, " + got;
  }

  public static boolean report_error_(PsiBuilder builder, boolean result) {
    if (!result && state(builder).myPredicates == 0 && !builder.hasErrorAt(builder.rawTokenIndex())) {
      builder.error(expectedMessage(builder));
    }
    return result;
  }

  /* ---------- tokens ---------- */

  public static boolean nextTokenIs(PsiBuilder builder, IElementType type) {
    boolean result = builder.getTokenType() == type;
    if (!result) addVariant(builder, type);
    return result;
  }

  /** With a frame name the name is the expected variant; an empty name adds none. */
  public static boolean nextTokenIs(PsiBuilder builder, String frameName, IElementType... types) {
    boolean result = nextTokenIsSmart(builder, types);
    if (!result && frameName != null && !frameName.isEmpty()) addVariant(builder, frameName);
    return result;
  }

  /** Smart and fast checks add no expected variant. */
  public static boolean nextTokenIsSmart(PsiBuilder builder, IElementType... types) {
    IElementType current = builder.getTokenType();
    for (IElementType type : types) {
      if (current == type) return true;
    }
    return false;
  }

  public static boolean consumeToken(PsiBuilder builder, IElementType type) {
    boolean result = nextTokenIs(builder, type);
    if (result) builder.advanceLexer();
    return result;
  }

  public static boolean consumeToken(PsiBuilder builder, String text) {
    boolean result = text.equalsIgnoreCase(builder.getTokenText());
    if (result) builder.advanceLexer();
    else addVariant(builder, "'" + text + "'");
    return result;
  }

  public static boolean consumeTokenSmart(PsiBuilder builder, IElementType type) {
    return consumeTokenFast(builder, type);
  }

  public static boolean consumeTokenFast(PsiBuilder builder, IElementType type) {
    boolean result = builder.getTokenType() == type;
    if (result) builder.advanceLexer();
    return result;
  }

  public static boolean consumeTokens(PsiBuilder builder, int pin, IElementType... tokens) {
    return consumeTokens(builder, false, pin, tokens);
  }

  public static boolean consumeTokensSmart(PsiBuilder builder, int pin, IElementType... tokens) {
    return consumeTokens(builder, true, pin, tokens);
  }

  public static boolean parseTokens(PsiBuilder builder, int pin, IElementType... tokens) {
    return consumeTokens(builder, false, pin, tokens);
  }

  /**
   * Takes the tokens in order. Before the pin a missing token takes back what was consumed; from the
   * pin on it is reported and the sequence counts as matched.
   */
  private static boolean consumeTokens(PsiBuilder builder, boolean smart, int pin, IElementType... tokens) {
    PsiBuilder.Marker marker = builder.mark();
    for (int i = 0; i < tokens.length; i++) {
      if (!(smart ? consumeTokenSmart(builder, tokens[i]) : consumeToken(builder, tokens[i]))) {
        if (pin <= 0 || i < pin) {
          marker.rollbackTo();
          return false;
        }
        marker.drop();
        report_error_(builder, false);
        return true;
      }
    }
    marker.drop();
    return true;
  }

  /* ---------- sections ---------- */

  public static boolean register_hook_(PsiBuilder builder, Hook<Object> hook, Object param) {
    ErrorState state = state(builder);
    state.myHook = hook;
    state.myHookParam = param;
    return true;
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder) {
    return builder.mark();
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers) {
    return enter_section_(builder, level, modifiers, null, null);
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, String frameName) {
    return enter_section_(builder, level, modifiers, null, frameName);
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, IElementType type, String frameName) {
    ErrorState state = state(builder);
    PsiBuilder.Marker marker = builder.mark();
    List<String> variants = state.myVariants.get(builder.rawTokenIndex());
    state.myFrames.push(new Frame(modifiers, type, frameName, variants == null ? 0 : variants.size()));
    if ((modifiers & (_AND_ | _NOT_)) != 0) state.myPredicates++;
    return marker;
  }

  public static void exit_section_(PsiBuilder builder, PsiBuilder.Marker marker, @Nullable IElementType type, boolean result) {
    if (!result) marker.rollbackTo();
    else if (type == null) marker.drop();
    else done(builder, marker, type);
    state(builder).myHook = null;
  }

  public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, boolean result, boolean pinned,
                                   @Nullable Parser eatMore) {
    exit_section_(builder, level, marker, state(builder).myFrames.peek().myType, result, pinned, eatMore);
  }

  public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, @Nullable IElementType type,
                                   boolean result, boolean pinned, @Nullable Parser eatMore) {
    ErrorState state = state(builder);
    Frame frame = state.myFrames.pop();
    if ((frame.myModifiers & (_AND_ | _NOT_)) != 0) {
      state.myPredicates--;
      marker.rollbackTo();
    }
    else if (!result && !pinned) {
      marker.rollbackTo();
      if (frame.myName != null) {
        // the frame's name stands for all it tried at its start
        List<String> variants = state.myVariants.get(builder.rawTokenIndex());
        if (variants != null && variants.size() > frame.myVariantCount) variants.subList(frame.myVariantCount, variants.size()).clear();
        addVariant(builder, frame.myName);
      }
    }
    else {
      // a pinned failure is reported here, or on the tokens the recovery skips
      if (!result && (eatMore == null || !eats(builder, state, level, eatMore))) report_error_(builder, false);
      close(builder, state, frame, marker, type);
    }
    state.myHook = null;
    if (eatMore != null) recover(builder, state, level, eatMore);
  }

  private static void close(PsiBuilder builder, ErrorState state, Frame frame, PsiBuilder.Marker marker, IElementType type) {
    if ((frame.myModifiers & _LEFT_) != 0 && type != null) {
      // the node wraps the node completed just before the section
      PsiBuilder.Marker left = builder.getDoneMarkerBefore(marker);
      PsiBuilder.Marker node = left == null ? marker : left.precede();
      if (left != null) marker.drop();
      done(builder, node, type);
    }
    else if ((frame.myModifiers & _LEFT_INNER_) != 0) {
      // what the section parsed joins the end of the node completed just before it
      PsiBuilder.Marker left = builder.getDoneMarkerBefore(marker);
      marker.drop();
      if (left != null && left.getTokenType() != null) {
        IElementType leftType = left.getTokenType();
        PsiBuilder.Marker node = left.precede();
        left.drop();
        node.done(leftType);
      }
    }
    else if (type == null) {
      marker.drop();
    }
    else if ((frame.myModifiers & _COLLAPSE_) != 0 && collapses(builder, state, marker, type)) {
      marker.drop();
    }
    else {
      done(builder, marker, type);
    }
  }

  private static void done(PsiBuilder builder, PsiBuilder.Marker marker, IElementType type) {
    marker.done(type);
    ErrorState state = state(builder);
    if (state.myHook != null) state.myHook.run(builder, marker, state.myHookParam);
  }

  private static boolean collapses(PsiBuilder builder, ErrorState state, PsiBuilder.Marker marker, IElementType type) {
    PsiBuilder.Marker child = builder.getSingleChild(marker);
    IElementType childType = child == null ? null : child.getTokenType();
    if (childType == type) return true;
    for (TokenSet set : state.myExtendsSets) {
      if (set.contains(type) && set.contains(childType)) return true;
    }
    return false;
  }

  /** Skips the tokens the predicate accepts into one error element. */
  private static void recover(PsiBuilder builder, ErrorState state, int level, Parser eatMore) {
    if (!eats(builder, state, level, eatMore)) return;
    String message = builder.hasErrorAt(builder.rawTokenIndex())
                     ? "Unexpected '" + builder.getTokenText() + "'" : expectedMessage(builder);
    PsiBuilder.Marker error = builder.mark();
    do {
      builder.advanceLexer();
    }
    while (eats(builder, state, level, eatMore));
    error.error(message);
  }

  private static boolean eats(PsiBuilder builder, ErrorState state, int level, Parser eatMore) {
    if (builder.eof()) return false;
    state.myPredicates++;
    boolean result = eatMore.parse(builder, level + 1);
    state.myPredicates--;
    return result;
  }
}
