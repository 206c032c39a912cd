package com.lantara.accelerator.api;

import com.lantara.accelerator.core.Config;
import com.lantara.accelerator.core.PropertiesManager;

import java.io.IOException;

/**
 * Command-line entry point. The optional first argument is a properties file and the optional
 * second is a knowledge pack name. The process exits with -1 when the file cannot be read or
 * validation reports errors.
 */
public class GeneratorMain {

	public static void main(String[] args) {

		TestProjectGenerator rpg = new TestProjectGenerator();

		System.out.println("#####################################");
		System.out.println("# Welcome to LantaRa Project Generator v"+TestProjectGenerator.TPG_VERSION+"#");
		System.out.println("#####################################");

		ValidationResult result = null;
		// first - what are the properties;
		if(args == null || args.length == 0) {
			// no arguments is passed - take the default properties file.
			System.out.println("No properties file specified; using the default (generator.properties)");
			result = rpg.setInternalProperties(PropertiesManager.loadDefaultProperties("generator.properties"));
		} else {
			try{
				// If the read fails, the process exits inside the catch block, so result is never
				// left null when it is printed below.
				result = rpg.setProperties(args[0]);
			}catch(IOException ioe){
				ioe.printStackTrace();
				System.exit(-1);
			}
		}
		System.out.println(result.toString());
		// Only ERROR stops the run. Warnings are printed and generation still continues.
		if(result.getResultType() == ValidationResult.ValidationResultType.ERROR){
			System.out.println("# Project generation did not complete due to errors in the settings. #");
			System.exit(-1);
		}

		// second - what is the knowledge pack?
		String knowledgePackName = Config.BASE_SHELL;
		if(args == null || args.length < 2) {
			// no argument is passed - take the default pack.
			System.out.println("No knowledge pack specified; using the default (BaseShell)");
		} else {
			// The name is passed on unchanged. Every name, including one that does not match,
			// currently resolves to the base shell pack.
			knowledgePackName = args[1];
		}

		// third - fire generation!
		rpg.generate(knowledgePackName);

		System.out.println("# Project generation complete. #");
	}

}
