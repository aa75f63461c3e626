/*
 * Reads a script through SQLFileInputStream, where each readLine call returns one whole unit. A
 * unit is either a "#" directive line unchanged, or a statement joined across lines up to its
 * semicolon. The semicolon and "--" comments are removed, except inside quotes.
 */
package com.jallavex.dashboard.util.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/**
 * Reading of the repository scripts: directives as they are, one statement per call.
 */
public class SQLFileInputStreamTest {

	@Test
	public void givesTheDirectivesAndJoinsTheStatementsUpToTheSemicolon() throws Exception {
		String script = "-- a comment\n#include objects.sql\n\nCREATE TABLE T (\n\tA INT -- the key\n);\n"
				+ "INSERT INTO T VALUES ('x;y--z');\n#echo done\nDELETE FROM T";
		SQLFileInputStream in = new SQLFileInputStream(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)),
				"UTF-8");
		assertEquals("#include objects.sql", in.readLine());
		assertEquals("CREATE TABLE T (\n\tA INT \n)", in.readLine());
		assertEquals("INSERT INTO T VALUES ('x;y--z')", in.readLine());
		assertEquals("#echo done", in.readLine());
		assertEquals("DELETE FROM T", in.readLine());
		assertNull(in.readLine());
		// The script has nine source lines, so the reader has consumed all of them once it returns
		// null.
		assertEquals(9, in.getCurrentLine());
		in.close();
	}
}
