package com.lantara.accelerator.api;

import com.lantara.accelerator.core.BaseShellKnowledgePack;
import com.lantara.accelerator.core.Config;
import com.lantara.accelerator.core.KnowledgePack;
import com.lantara.accelerator.core.PropertiesManager;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * This class is the main API to the LantaRa project accelerator. To run this, 
 * provide java.util.Properties object, call setInternalProperties(properties) and then call generate().
 */
public class TestProjectGenerator {

	/**
	 * This value appears in the console banner and is passed to every template as "version".
	 */
	public static final String TPG_VERSION = "8.9.0";

	// Config is a collection of parameters to guide the generation.
	protected Config cfg = new Config();

	public TestProjectGenerator(){
		super();
	}

	/**
	 * Loads the properties from specified file and stores them internally into the config.
	 * @param propertiesFilename - the name of the properties file; if null, empty properties are used
	 * @return result of the validation; if there are errors, generation must not continue
	 * @throws IOException - if the properties file could not be read
	 */
	public ValidationResult setProperties(String propertiesFilename) throws IOException{
		// A null filename skips validation. It returns a fresh result whose type is always OK, and
		// the result from Config is discarded.
		ValidationResult result = null;
		if(propertiesFilename == null) {
			// empty properties
			setInternalProperties(new Properties());
			result = new ValidationResult();
		} else {
			result = setInternalProperties(PropertiesManager.loadFromFile(propertiesFilename));
		}
		return result;
	}

	/**
	 * Generates a knowledge pack, passing "knowledge.pack.name" as its name.
	 * @return list of the created project names
	 */
	public List<String> generate(){
		// The literal string is passed as the pack name. Like any other name, getKnowledgePack
		// maps it to the base shell pack.
		return generate("knowledge.pack.name");
	}

	/**
	 * Generates a knowledge pack given the name.
	 * @param knowledgePackName - name of the knowledge pack
	 * @return list of the created project names
	 */
	public List<String> generate(String knowledgePackName){
		/*
		 * Figure out the knowledge pack to be created based on the name.
		 */
		KnowledgePack kp = getKnowledgePack(knowledgePackName);
		// The same Config instance is used on every call, so properties set earlier on this
		// generator apply to every generation.
		return kp.generate(getConfig());
	}

	private KnowledgePack getKnowledgePack(String knowledgePackName){
		// A null name throws NullPointerException here. Every non-null name, empty or not, yields
		// a new BaseShellKnowledgePack.
		if(knowledgePackName.isEmpty()){
			return new BaseShellKnowledgePack();
		}else if(knowledgePackName.equals(Config.BASE_SHELL)){
			return new BaseShellKnowledgePack();
		}else {
			// by default base shell.
			return new BaseShellKnowledgePack();
		}
	}

	/**
	 * Receiving the earliest data all implemented in properties. The data will be stored internally,
	 * the validation will take place and the result will be returned. If there are errors, the properties
	 * are not accepted and generation must not be allowed.
	 * @param internalProperties - the generation properties
	 * @return result of the validation
	 */
	public ValidationResult setInternalProperties(Properties internalProperties){
		// Delegating to the cfg object.
		return cfg.setInternalProperties(internalProperties);
	}

	public Config getConfig(){
		return cfg;
	}

}
