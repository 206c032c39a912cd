package com.lantara.accelerator.core;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for knowledge packs. It supplies template processing and unpacking of template projects
 * into the workspace.
 */
public abstract class AbstractKnowledgePack implements KnowledgePack {

	
	
	protected String name; // only set through constructor by static value.

	
	public AbstractKnowledgePack(String name) {
		super();
		this.name = name;
	}

	// Custom method to be implemented in the specific knowledge packs
	
	public abstract List<String> generate(Config config);
	
	public String getName() {
		return name;
	}
	
	/**
	 * The archive of a parent project. Inside it, there is a single folder with a project
	 * inside it. Thus, zip file unzips the folder, and inside it there is one thing - the project.<br>
	 * For example, AXZ006 is the result of zipping up a project called AXZ006; inside the archive file
	 * (AXZ006.ZIP) there is a folder AXZ006 and inside it the project. So, zip file would unzip
	 * inside it as a folder AXZ006 /.project, /src, etc.
	 * @return name of the archive, with the .zip already removed.
	 */
	public String getParentProjectArchiveName(){
		// The archive is expected to hold a single top-level folder with exactly this name.
		// processZippedProject renames that folder after unpacking.
		return "Parent_Tmpl";
	}
	
	/**
	 * The archive of a test project - see parent project archive for details of 
	 * archive file format assumptions.
	 * @return the archive name - without the .zip.
	 */
	
	public String getRuleTestProjectArchiveName(){
		return "RuleTestProject_Tmpl";
	}
	
	/**
	 * Initializes the config before generation.
	 * @param config
	 */
	
	public void initializeConfig(Config config){
		// currently, no processing.
	}
	
	
	// Most common methods for all knowledge packs
	
	/**
	 * Does the job below:<br>
	 * 1) Gets the template from the context template directory.<br>
	 * 2) Prepare root with the specified map. It must contain all substitution values expected inside the template.
	 * Examples of keys - "parent" will press [=${parent}] in the template.<br>
	 * 3) Prepare output file<br>
	 * 4) Fire template processing to file<br>
	 * 5) Close all connectiond (output file and writer are closed, streams are closed.<br>
	 * 6) If fails to process template or fail to input or output,
	 * IOException or TemplateException are caught and printStackTrace() is called. Then an effort
	 * to close resources (again).<br>
	 * So, failure of this method has no return value or exception and should be examined by tests on file
	 * existence, etc.
	 * @param tmplName - name of the template file name - must be in the templates dir of the code.
	 * @param targetFilePath - the path of the generated file (if full path is not provided,
	 * it will generate in the running dir).
	 * @param cfg - common configuration parameters
	 * @param root - additional root elements - loaded by the particular calling method according
	 * to the template semantics that should generate.
	 */
	protected void workOnFileTemplate(Config cfg, Map<String, Object> root, String tmplName, String targetFilePath) {
		// Failures are only printed, never thrown. A missing template or an unwritable path leaves
		// no file, and callers can only detect this by checking that the file exists. The writer
		// uses the platform default encoding.
		Writer out = null;
		FileOutputStream fos = null;
		System.out.println(); // semi new-line before the exciting news. 
		System.out.println("......processing "+tmplName+" to generate "+targetFilePath);
		try {
			Template tmpl = cfg.getTemplate(tmplName);
			// FileOutputStream does not create parent directories, so callers must create the
			// target folder first.
			fos = new FileOutputStream(targetFilePath);
			out = new OutputStreamWriter(fos);
			tmpl.process(root, out);
			out.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		} finally {
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * This method takes the zip archives stored in the specific paths and uncompresses them
	 * 
	 * @param cfg - common configuration parameters
	 * @return names of the created projects
	 */
	protected List<String> createJavaProjects(Config cfg) {
		String workspace = cfg.getWorkSpaceName();
		
		List<String> projectsCreated = new ArrayList<String>();
		
		if(cfg.isGenerateParent()){
			// The folder is unpacked and renamed before res_data is created, so res_data ends up
			// inside the renamed project.
			processZippedProject(workspace, cfg.getParentProjectName(), getParentProjectArchiveName());
			projectsCreated.add(cfg.getParentProjectName());
			// create the res_data folder in the project.
			new File(workspace + "/" + cfg.getParentProjectName() + "/res_data")
					.mkdirs();
		}
		
		if(cfg.isGenerateTests()) {
			processZippedProject(workspace, cfg.getRUnitTestProjectName(), getRuleTestProjectArchiveName());
			projectsCreated.add(cfg.getRUnitTestProjectName());
		}
		
		return projectsCreated;
	}
	
	/**
	 * 
	 * Unzips a template project into the workspace and renames it to the new project name.
	 * 
	 * @param workspace: workspace path for the unzipped project
	 * @param newProjectName: name of the project, versus tmplName which is a zip file from which we pass the unzipping directories and files
	 * @param tmplName: name of the project archive, without the .zip
	 */
	protected void processZippedProject(String workspace, String newProjectName, String tmplName) {
		
		// The archive must be on the classpath under templates/projects/. If the lookup finds
		// nothing, url is null and openStream throws.
		URL url = this.getClass().getClassLoader().getResource("templates/projects/" + tmplName + ".zip");

		System.out.println("Process zip named:" + tmplName);
		
		try {
			System.out.println("...creating " + workspace + "/" + newProjectName);
			// A damaged archive or a folder that cannot be written stops here, before the rename.
			FilesManager.unzipArchive(url.openStream(), new File(workspace));
			// When the names match, the unpacked folder already has the target name and no rename
			// is needed.
			if(tmplName.equals(newProjectName)){
				return;
			}
			File oldName = new File(workspace + "/" + tmplName);
			File newName = new File(workspace + "/" + newProjectName);
			if(rename(oldName, newName)){
				oldName.delete();
			} else {
				System.err.println("Cannot rename the project:"+workspace+"/"+tmplName);
				// A failed rename aborts generation with a RuntimeException, so later template
				// steps never run against a missing project.
				throw new RuntimeException("Cannot rename the project:"+workspace+"/"+tmplName+" to "+workspace+"/"+newProjectName);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Cannot delete or process the project:"+workspace+"/"+tmplName);
		}

	}
	
	private boolean rename(File oldName, File newName){
		// If the first attempt fails, the method waits 5000 ms and tries exactly once more. An
		// interrupt during the wait still leads to the second attempt.
		boolean success = oldName.renameTo(newName);
		if(!success){
			try{
				System.out.println("Rename failed...trying again in .5 secs");
				Thread.sleep(5000);
			}catch(InterruptedException ie){
				ie.printStackTrace();
			}
			success = oldName.renameTo(newName);
		}
		return success;
	}

}
