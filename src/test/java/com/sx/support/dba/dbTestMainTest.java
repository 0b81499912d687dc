package com.sx.support.dba;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The example program on the tests' pool dbadbs: an in-memory H2 database with the shipped schema.
 */
public class dbTestMainTest
{
	@Test
	public void copiesAIntoBThroughTheBlob() throws Exception
	{
		byte[] data=new byte[70000];
		for(int i=0;i<data.length;i++) data[i]=(byte)(i*13);
		Files.write(new File("a.jpg").toPath(),data);

		dbTest.main(new String[0]);

		assertArrayEquals(data,Files.readAllBytes(new File("b.jpg").toPath()));
	}
}
