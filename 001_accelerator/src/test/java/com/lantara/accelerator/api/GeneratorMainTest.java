/*
 * Runs the command-line entry point end to end on a properties file written into a temporary
 * folder, then reads the files it leaves in the workspace. The expectations are a parent project
 * named by parent.project.name with a res_data folder, and a test project named after the decision
 * operation, whose .classpath, suites, base classes and scenario carry the values from the file.
 */
package com.lantara.accelerator.api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesBothProjectsFromPropertiesFile() throws IOException {
		File workspace = tmp.newFolder("ws");
		File props = tmp.newFile("my.properties");
		FileWriter writer = new FileWriter(props);
		// The path is written with forward slashes because Properties.load reads a backslash as an
		// escape, so a Windows path would lose its separators.
		writer.write("workspace.name=" + workspace.getPath().replace('\\', '/') + "\n"
				+ "project.base.name=Claims\n"
				+ "parent.project.name=ClaimsLib\n"
				+ "rbo.project.names=claims-xom\n"
				+ "ruleapp.name=/ClaimsApp/claims\n"
				+ "decision.operation.name=Adjudicate\n"
				+ "rule.utest.package=com.acme.claims\n"
				+ "inputparam.names=claim\n"
				+ "inputparam.types=acme.Claim\n"
				+ "outputparam.names=decision\n"
				+ "outputparam.types=java.lang.String\n");
		writer.close();

		// The only argument is the path of the properties file.
		GeneratorMain.main(new String[] { props.getPath() });

		File parent = new File(workspace, "ClaimsLib");
		Assert.assertTrue(new File(parent, "res_data").isDirectory());
		Assert.assertTrue(read(new File(parent, ".project")).contains("<name>ClaimsLib</name>"));

		// The test project takes the operation name with Test appended: Adjudicate becomes
		// AdjudicateTest.
		File test = new File(workspace, "AdjudicateTest");
		Assert.assertTrue(read(new File(test, ".project")).contains("<name>AdjudicateTest</name>"));
		Assert.assertTrue(read(new File(test, ".classpath")).contains("path=\"/claims-xom\""));
		// Sources go under src/main/java in the folder of rule.utest.package, so com.acme.claims
		// becomes com/acme/claims.
		File src = new File(test, "src/main/java/com/acme/claims");
		Assert.assertTrue(new File(src, "AllTestSuite.java").isFile());
		Assert.assertTrue(new File(src, "SelectiveTestSuite.java").isFile());
		Assert.assertTrue(new File(src, "base/Builder.java").isFile());
		Assert.assertTrue(new File(src, "base/MyListener.java").isFile());
		String baseTest = read(new File(src, "base/AdjudicateBaseTest.java"));
		Assert.assertTrue(baseTest.contains("\"/ClaimsApp/claims\""));
		// The execute signature pairs inputparam.types with inputparam.names, here acme.Claim and
		// claim.
		Assert.assertTrue(baseTest.contains("execute(acme.Claim claim)"));
		Assert.assertTrue(read(new File(src, "scenarios/AdjudicateTest.java")).contains("\"decision\""));
	}

	/**
	 * Reads the whole file as UTF-8 so that the assertions can search its text.
	 */
	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
