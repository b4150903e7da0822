// Stand-in for the host IDE's SQL file stub serializer: the stub records the file's type and dialect.
package com.intellij.sql.psi.stubs.serializers;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubRegistry;
import com.intellij.sql.psi.stubs.elementTypes.SqlFileElementType;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class SqlFileStubSerializer implements StubRegistry.StubSerializer<SqlFileStubSerializer.FileStub> {
  private final SqlFileElementType myType;

  public SqlFileStubSerializer(@NotNull SqlFileElementType type) {
    myType = type;
  }

  public record FileStub(@NotNull SqlFileElementType type, @NotNull String dialectId) {
  }

  @Override
  public @NotNull FileStub createStub(@NotNull ASTNode node) {
    if (node.getElementType() != myType) throw new IllegalArgumentException("Not a " + myType + " file: " + node.getElementType());
    return new FileStub(myType, Objects.requireNonNull(myType.getLanguage()).getID());
  }

  @Override
  public void serialize(@NotNull FileStub stub, @NotNull DataOutput out) throws IOException {
    out.writeUTF(stub.type().toString());
    out.writeUTF(stub.dialectId());
  }

  @Override
  public @NotNull FileStub deserialize(@NotNull DataInput in) throws IOException {
    String type = in.readUTF();
    String dialectId = in.readUTF();
    if (!type.equals(myType.toString())) throw new IOException("Stub of " + type + " read as " + myType);
    return new FileStub(myType, dialectId);
  }
}
