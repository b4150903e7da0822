// Stand-in for the host IDE's description of a block to close: its opening tokens, text and tail checks.
package com.intellij.sql.editor;

import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SubstitutionDescriptorImpl implements SqlCloseBlockProcessorImpl.SubstitutionDescriptor {
  private final IElementType[] myOpening;
  private final String myBefore;
  private final String myAfter;
  private final int myOpeningTokens;
  private final TailCheck[] myTailChecks;

  /**
   * The first {@code openingTokens} types of {@code opening} must end the text before the caret (the
   * rest name the block); the text answered is {@code before} then {@code after}, unless a tail check
   * holds on the tokens after the caret.
   */
  public SubstitutionDescriptorImpl(IElementType @NotNull [] opening, @NotNull String before, @NotNull String after, int openingTokens,
                                    TailCheck @NotNull [] tailChecks) {
    myOpening = opening;
    myBefore = before;
    myAfter = after;
    myOpeningTokens = openingTokens;
    myTailChecks = tailChecks;
  }

  @Override
  public boolean isOpenedBy(@NotNull List<IElementType> before) {
    int from = before.size() - myOpeningTokens;
    return from >= 0 && before.subList(from, before.size()).equals(Arrays.asList(myOpening).subList(0, myOpeningTokens));
  }

  @Override
  public boolean isClosedBy(@NotNull List<IElementType> after) {
    return Arrays.stream(myTailChecks).anyMatch(check -> check.holds(after));
  }

  @Override
  public @NotNull String getText() {
    return myBefore + myAfter;
  }

  /** Holds when the tokens after the caret start with the types, those masked false being optional. */
  public static final class TailCheck {
    private final IElementType[] myTypes;
    private final boolean[] myRequired;

    private TailCheck(IElementType[] types, boolean[] required) {
      myTypes = types;
      myRequired = required;
    }

    public static @NotNull TailCheck tail(IElementType @NotNull [] types) {
      boolean[] required = new boolean[types.length];
      Arrays.fill(required, true);
      return new TailCheck(types, required);
    }

    public @NotNull TailCheck mask(boolean @NotNull [] required) {
      return new TailCheck(myTypes, required);
    }

    boolean holds(List<IElementType> after) {
      int next = 0;
      for (int i = 0; i < myTypes.length; i++) {
        if (next < after.size() && after.get(next) == myTypes[i]) next++;
        else if (myRequired[i]) return false;
      }
      return true;
    }
  }
}
