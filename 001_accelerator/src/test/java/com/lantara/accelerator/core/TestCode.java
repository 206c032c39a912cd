/*
 * Covers two template paths. testUrl unpacks the RuleProject_Tmpl.zip classpath archive into a
 * fixed folder and renames the extracted project folder. testBomTemplate renders the model.bom
 * FreeMarker template with two project names and prints the result to standard output.
 */
package com.lantara.accelerator.core;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class TestCode {
	final static int BUFFER = 1000;

	public void testUrl() throws IOException {
		// getResource returns null when the archive is not on the test classpath, so the assertion
		// stops the test before openStream is reached.
		URL url = getClass().getClassLoader().getResource("RuleProject_Tmpl.zip");
		Assert.assertNotNull(url);
		FilesManager.unzipArchive(url.openStream(), new File("c:/tmp/unzipped"));
		File oldName = new File("c:/tmp/unzipped/RuleProject_Tmpl");
		File newFile = new File("c:/tmp/unzipped/" + "TestProjectRule");
		oldName.renameTo(newFile);
	}
	@Test
	public void testBomTemplate() {
		try {
			/* Create and adjust the configuration */
		    Configuration cfg = new Configuration();
		    // Templates resolve from the classpath folder /templates/files.
		    cfg.setClassForTemplateLoading(this.getClass(), "/templates/files");
		    cfg.setObjectWrapper(new DefaultObjectWrapper());
		    
		    // These keys are the names model.bom reads.
		    Map root = new HashMap();
			root.put("ruleprojectname","TestProjectRule");
			root.put("rboprojectname","TestProjectRBO");

		    Template temp = cfg.getTemplate("model.bom");
			Writer out = new OutputStreamWriter(System.out);
			temp.process(root,out);
			// Flushed but not closed, since closing the writer would close System.out.
			out.flush();
			
		} catch (IOException e) {
			// Rethrowing as AssertionError makes a missing or failing template a test failure.
			throw new AssertionError(e);
		} catch (TemplateException e) {
			throw new AssertionError(e);
		}
	}
}
