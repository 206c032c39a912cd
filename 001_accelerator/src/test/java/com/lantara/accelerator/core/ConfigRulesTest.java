/*
 * Each test builds Properties from the defaults, sets or removes a few keys and passes them to
 * Config.setInternalProperties, then reads the ValidationResult or a derived getter. The errors
 * and warnings are compared by position, so the order in which validation checks the keys is part
 * of what these tests pin down. Later tests call setProperty on a validated Config to show that
 * derived names follow the current values.
 */
package com.lantara.accelerator.core;

import com.lantara.accelerator.api.TestProjectGenerator;
import com.lantara.accelerator.api.ValidationResult;
import com.lantara.accelerator.api.ValidationResult.ValidationResultType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules generation rests on: validation, defaults, derived names and parameter lists.
 */
public class ConfigRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The workspace and jrules.home both point at the temporary root, which exists, so this
	 * baseline passes the existence checks. The values "claims-app" and "adjudicate" set the style
	 * from which names are derived.
	 */
	private Properties validProperties() {
		Properties p = Config.buildDefaultProperties();
		p.setProperty(Config.WORKSPACE_NAME, tmp.getRoot().getPath());
		p.setProperty(Config.JRULES_HOME, tmp.getRoot().getPath());
		p.setProperty(Config.PROJECT_BASE_NAME, "claims-app");
		p.setProperty(Config.RBO_PROJECT_NAMES, "claims-xom");
		p.setProperty(Config.RULEAPP_NAME, "/ClaimsApp/claims");
		p.setProperty(Config.DECISION_OPERATION_NAME, "adjudicate");
		return p;
	}

	@Test
	public void validationCorrectsHarmlessMistakes() {
		Properties p = validProperties();
		// Two harmless inputs are given: "True" is lowered to "true" and the trailing '/' is
		// dropped from the workspace path. Each correction adds one info, so there are 2 infos and
		// the result stays OK.
		p.setProperty(Config.GENERATE_PARENT, "True");
		p.setProperty(Config.WORKSPACE_NAME, tmp.getRoot().getPath() + "/");
		Config cfg = new Config();
		ValidationResult result = cfg.setInternalProperties(p);

		Assert.assertEquals(result.toString(), ValidationResultType.OK, result.getResultType());
		Assert.assertEquals(2, result.getInfos().size());
		Assert.assertEquals("true", cfg.getProperty(Config.GENERATE_PARENT));
		Assert.assertEquals(tmp.getRoot().getPath(), cfg.getWorkSpaceName());
	}

	@Test
	public void validationReportsErrors() {
		Properties p = validProperties();
		// There are four faults, one per check: a value that is not a boolean, a required key that
		// is missing, a workspace folder that does not exist and a package ending in a dot. They
		// are expected in that order.
		p.setProperty(Config.GENERATE_PARENT, "perhaps");
		p.remove(Config.RBO_PROJECT_NAMES);
		p.setProperty(Config.WORKSPACE_NAME, new File(tmp.getRoot(), "missing").getPath());
		p.setProperty(Config.RULE_UTEST_PACKAGE, "com.acme.");
		Config cfg = new Config();
		ValidationResult result = cfg.setInternalProperties(p);

		Assert.assertEquals(ValidationResultType.ERROR, result.getResultType());
		Assert.assertEquals(result.getErrors().toString(), 4, result.getErrors().size());
		Assert.assertTrue(result.getErrors().get(0).contains("'perhaps' for 'parent.generate'"));
		Assert.assertTrue(result.getErrors().get(1).contains("rbo.project.names"));
		Assert.assertTrue(result.getErrors().get(2).contains("missing' does not exist"));
		Assert.assertTrue(result.getErrors().get(3).contains("'com.acme.' is not a valid java package name"));
	}

	@Test
	public void existingTestProjectIsAnErrorAndExistingParentAWarning() {
		// These folders take the derived names of the test project and of the default parent. A
		// clash with the test project is an error, but a clash with the parent only a warning.
		new File(tmp.getRoot(), "adjudicate-test").mkdir();
		new File(tmp.getRoot(), "lantara-lib").mkdir();
		ValidationResult result = new Config().setInternalProperties(validProperties());

		Assert.assertEquals(1, result.getErrors().size());
		Assert.assertTrue(result.getErrors().get(0).contains("adjudicate-test' already exists"));
		Assert.assertEquals(1, result.getWarnings().size());
		Assert.assertTrue(result.getWarnings().get(0).contains("lantara-lib' already exists"));
	}

	@Test
	public void loadedPropertiesKeepTheDefaultsOfKeysTheyLack() throws IOException {
		File file = tmp.newFile("few.properties");
		FileWriter writer = new FileWriter(file);
		// Only two keys are written. loadFromFile starts from the defaults, so every other key
		// keeps its default value.
		writer.write("jrules.version=8.0\nproject.base.name=Claims\n");
		writer.close();
		Properties p = PropertiesManager.loadFromFile(file.getPath());

		Assert.assertEquals("8.0", p.getProperty(Config.JRULES_VERSION));
		Assert.assertEquals("Claims", p.getProperty(Config.PROJECT_BASE_NAME));
		Assert.assertEquals("com.mycompany.odm.decision.tests", p.getProperty(Config.RULE_UTEST_PACKAGE));
		Assert.assertEquals("true", p.getProperty(Config.GENERATE_TEST));

		// The default settings of the command line validate without errors
		ValidationResult result = new TestProjectGenerator()
				.setInternalProperties(PropertiesManager.loadDefaultProperties("generator.properties"));
		// Only ERROR is ruled out, so the defaults may still produce warnings or infos.
		Assert.assertNotEquals(result.toString(), ValidationResultType.ERROR, result.getResultType());
	}

	@Test
	public void derivedNamesFollowTheStyleOfTheBaseName() {
		Config cfg = new Config();
		cfg.setInternalProperties(validProperties());
		// While the decision-rule-project flag is at its default, the test project is named after
		// the operation ("adjudicate" gives "adjudicate-test"). The parent takes the default
		// lantara-lib, and the rule app location lies under the parent in res_data.
		Assert.assertEquals("adjudicate-test", cfg.getRUnitTestProjectName());
		Assert.assertEquals("lantara-lib", cfg.getParentProjectName());
		Assert.assertEquals("lantara-lib/res_data", cfg.getRuleAppLocation());

		// With the flag off, the name comes from the base name instead: claims-app gives
		// claims-app-test. An explicit name is returned exactly as given, space included.
		cfg.setProperty(Config.DECISION_RULE_PROJECT_FLAG, "false");
		Assert.assertEquals("claims-app-test", cfg.getRUnitTestProjectName());
		cfg.setProperty(Config.RULE_UTEST_PROJECT_NAME, "My Tests");
		Assert.assertEquals("My Tests", cfg.getRUnitTestProjectName());

		// An upper-case base name makes the parent name upper case with its spaces removed:
		// "Shared Lib" becomes "SHAREDLIB".
		cfg.setProjectName("CLAIMS");
		cfg.setProperty(Config.PARENT_PROJECT_NAME, "Shared Lib");
		Assert.assertEquals("SHAREDLIB", cfg.getParentProjectName());

		// A jar name with neither a leading '/' nor a drive letter lies in the rule project
		cfg.setProperty(Config.RULE_PROJECT_NAME, "claims-rules");
		// The list is split at commas and each entry trimmed. "/lib/a.jar" is resolved against the
		// workspace, "D:/jars/b.jar" is kept as it is, and "lib/c.jar" is placed under
		// workspace/claims-rules.
		cfg.setProperty(Config.RBO_JAR_NAMES, "/lib/a.jar, D:/jars/b.jar, lib/c.jar");
		Assert.assertEquals(Arrays.asList(tmp.getRoot().getPath() + "/lib/a.jar", "D:/jars/b.jar",
				tmp.getRoot().getPath() + "/claims-rules/lib/c.jar"), cfg.getRboJarNamesAbs());
	}

	@Test
	public void parameterListsCarryTheirDirections() {
		Config cfg = new Config();
		// A name found in both lists gets IN_OUT: claim is both input and output, limit is only an
		// input (IN) and decision only an output (OUT). The spaces after the commas are trimmed,
		// so the type reads "int".
		cfg.setProperty(Config.INPUT_PARAM_NAMES, "claim, limit");
		cfg.setProperty(Config.INPUT_PARAM_TYPES, "acme.Claim, int");
		cfg.setProperty(Config.OUTPUT_PARAM_NAMES, "claim,decision");
		cfg.setProperty(Config.OUTPUT_PARAM_TYPES, "acme.Claim,java.lang.String");

		List<RuleParam> inputs = cfg.getInputRuleParams();
		Assert.assertEquals(Param.IN_OUT, inputs.get(0).getDirn());
		Assert.assertEquals(Param.IN, inputs.get(1).getDirn());
		Assert.assertEquals("int", inputs.get(1).getType());
		List<RuleParam> outputs = cfg.getOutputRuleParams();
		Assert.assertEquals(Param.IN_OUT, outputs.get(0).getDirn());
		Assert.assertEquals(Param.OUT, outputs.get(1).getDirn());

		RuleParam a = new RuleParam("a", "int", "the a");
		a.setDirn(Param.IN);
		RuleParam b = new RuleParam("b", "acme.B", "the b");
		b.setDirn(Param.OUT);
		RuleParam c = new RuleParam("c", "java.lang.String", "the c");
		c.setDirn(Param.IN_OUT);
		// When written back, IN and IN_OUT parameters go to the input keys and OUT and IN_OUT to
		// the output keys, joined by commas without spaces. So c appears in both lists.
		Assert.assertTrue(cfg.setRuleParams(Arrays.asList(a, b, c)));
		Assert.assertEquals("a,c", cfg.getProperty(Config.INPUT_PARAM_NAMES));
		Assert.assertEquals("int,java.lang.String", cfg.getProperty(Config.INPUT_PARAM_TYPES));
		Assert.assertEquals("b,c", cfg.getProperty(Config.OUTPUT_PARAM_NAMES));
		Assert.assertEquals("the b,the c", cfg.getProperty(Config.OUTPUT_PARAM_VERBALIZATIONS));

		// A type without a package is refused, and nothing is written
		RuleParam d = new RuleParam("d", "Borrower", "");
		d.setDirn(Param.IN);
		// It returns false, and the input names still hold "a,c" from the previous call, so the
		// valid parameter a is not written either.
		Assert.assertFalse(cfg.setRuleParams(Arrays.asList(a, d)));
		Assert.assertEquals("a,c", cfg.getProperty(Config.INPUT_PARAM_NAMES));
	}
}
