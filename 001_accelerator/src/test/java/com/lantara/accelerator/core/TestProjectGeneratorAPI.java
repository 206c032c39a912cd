/*
 * Drives TestProjectGenerator through its properties API: each test starts from Config's default
 * properties, overrides the keys it needs, loads them with setInternalProperties and then calls
 * generate with a template name. One test checks that exactly one project comes back when parent
 * generation is off. The other places a file in the workspace so that unpacking the test project
 * archive fails, and checks that the failure surfaces as a RuntimeException naming that archive
 * folder. The TemporaryFolder rule gives each test a fresh workspace that JUnit deletes
 * afterwards.
 */
package com.lantara.accelerator.core;

import com.lantara.accelerator.api.TestProjectGenerator;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestProjectGeneratorAPI {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createProjectByAPI() throws IOException {
	String workspaceDir = tmp.newFolder("TestRPG").getPath();
	String jrulesHome = tmp.newFolder("ODM891").getPath();
	String jrulesVersion = "8.9";

	File baseDir = new File(workspaceDir);
	
	Properties p = Config.buildDefaultProperties();
	p.setProperty("workspace.name", workspaceDir);
	p.setProperty("jrules.home", jrulesHome);
	p.setProperty("jrules.version", jrulesVersion);
    p.setProperty("parent.generate", "false");
    p.setProperty("rule.utest.generate", "true");
    p.setProperty("rule.utest.project.name", "Validation Grade Score Test TMP");
    p.setProperty("rule.utest.package", "com.xyz.validategradescore.ruletests");
    p.setProperty("parent.project.name", "lantara-lib");
    p.setProperty("rbo.project.names", "loan-validation-xom, util-xom");
    p.setProperty("decision.rule.project.flag", "true");
    p.setProperty("decision.operation.name", "validate grade score");
    p.setProperty("ruleapp.name", "/ValidationRuleApp/ValidateGradeScore");
    // Names and types are paired by position, so borrower is loan.Borrower. The java.lang output
    // types count as primitive for Param.
    p.setProperty("inputparam.names", "borrower,loan");
    p.setProperty("inputparam.types", "loan.Borrower,loan.LoanRequest");
    p.setProperty("outputparam.names", "report,score,grade");
    p.setProperty("outputparam.types", "loan.Report,java.lang.Integer,java.lang.String");
    
    TestProjectGenerator rpg = new TestProjectGenerator();
    rpg.setInternalProperties(p);
    List<String> projs = rpg.generate("Base Shell");
    // parent.generate is false, so only the test project is created.
    Assert.assertEquals(1, projs.size());
	}

	@Test
	public void generationFailsWhenTheProjectArchiveCannotBeUnpacked() throws IOException {
	Properties p = Config.buildDefaultProperties();
	p.setProperty("workspace.name", tmp.getRoot().getPath());
	p.setProperty("parent.generate", "false");
	p.setProperty("rbo.project.names", "loan-xom");
	p.setProperty("decision.operation.name", "validate");
	TestProjectGenerator rpg = new TestProjectGenerator();
	// setInternalProperties returns the generator, so its validation errors can be checked before
	// generate runs; an empty list means the defaults plus these four overrides are accepted.
	Assert.assertTrue(rpg.setInternalProperties(p).getErrors().isEmpty());
	// A file stands where the test project's archive unpacks its folders
	tmp.newFile("RuleTestProject_Tmpl");
	try {
		rpg.generate("Base Shell");
		Assert.fail("generation reported success");
	} catch (RuntimeException e) {
		// Passing e.toString() as the assertion message shows the whole exception when its message
		// lacks the folder name.
		Assert.assertTrue(e.toString(), e.getMessage().contains("RuleTestProject_Tmpl"));
	}
	}

}
