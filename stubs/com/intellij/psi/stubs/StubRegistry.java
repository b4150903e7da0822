// Stand-in for the host IDE's stub registry: a serializer per element type, writing and reading stubs.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class StubRegistry {
  public interface StubSerializer<T> {
    @NotNull T createStub(@NotNull ASTNode node);

    /**
     * Serializers here write to a plain DataOutput and read from a DataInput, while the platform's
     * stub serializers use StubOutputStream and StubInputStream.
     */
    void serialize(@NotNull T stub, @NotNull DataOutput out) throws IOException;

    @NotNull T deserialize(@NotNull DataInput in) throws IOException;
  }

  private final Map<IElementType, StubSerializer<?>> mySerializers = new HashMap<>();

  public void registerStubSerializer(@NotNull IElementType type, @NotNull StubSerializer<?> serializer) {
    mySerializers.put(type, serializer);
  }

  /** Writes the stub of a parsed node through the serializer registered for its type. */
  public byte @NotNull [] writeStub(@NotNull ASTNode node) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    write(serializer(node.getElementType()), node, new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  public @NotNull Object readStub(@NotNull IElementType type, byte @NotNull [] data) throws IOException {
    return serializer(type).deserialize(new DataInputStream(new ByteArrayInputStream(data)));
  }

  private StubSerializer<?> serializer(IElementType type) {
    StubSerializer<?> serializer = mySerializers.get(type);
    if (serializer == null) throw new IllegalArgumentException("No stub serializer for " + type);
    return serializer;
  }

  private static <T> void write(StubSerializer<T> serializer, ASTNode node, DataOutput out) throws IOException {
    serializer.serialize(serializer.createStub(node), out);
  }
}
