package com.lantara.accelerator.core;

import com.lantara.accelerator.api.ValidationResult;
import com.lantara.accelerator.api.ValidationResult.ValidationResultType;

import org.junit.Assert;
import org.junit.Test;

/**
 * These tests show the rules as validated. A rule app name with one slash passes, also behind a
 * leading slash and with a version, while one with a second slash or a trailing dot fails. A dotted package name passes, while one with a trailing
 * dot fails.
 */
public class ConfigTest {

    @Test
    public void testValidateRuleAppName1(){
    	Config cfg = new Config();
    	String ruleAppName = "validationRuleApp/validate";
    	ValidationResult result = new ValidationResult();
    	cfg.validateRuleAppName(ruleAppName, result);
    	// A valid name adds no message at all, not even a warning, so the type stays OK.
    	Assert.assertEquals(ValidationResultType.OK, result.getResultType());
    	
    }
    @Test
    public void testValidateRuleAppNameAsTheWizardWritesIt(){
    	Config cfg = new Config();
    	ValidationResult result = new ValidationResult();
    	cfg.validateRuleAppName("/ValidationRuleApp/2.0/ValidationRuleSet", result);
    	Assert.assertEquals(ValidationResultType.OK, result.getResultType());
    }
    @Test
    public void testValidateRuleAppName2(){
    	Config cfg = new Config();
    	String ruleAppName = "validationRuleApp/validate/invalid";
    	ValidationResult result = new ValidationResult();
    	cfg.validateRuleAppName(ruleAppName, result);
    	// A single error is enough to turn the type to ERROR.
    	Assert.assertEquals(ValidationResultType.ERROR, result.getResultType());
    }
    @Test
    public void testValidateRuleAppName3(){
    	Config cfg = new Config();
    	String ruleAppName = "validationRuleApp/validate.";
    	ValidationResult result = new ValidationResult();
    	cfg.validateRuleAppName(ruleAppName, result);
    	Assert.assertEquals(ValidationResultType.ERROR, result.getResultType());
    }  
    
    @Test
    public void testValidateTestPackageName1(){
    	Config cfg = new Config();
    	String testPkgName = "validationRuleApp.validate";
    	ValidationResult result = new ValidationResult();
    	cfg.validatePackageName(testPkgName, result);
    	Assert.assertEquals(ValidationResultType.OK, result.getResultType());
    }
    @Test
    public void testValidateTestPackageName2(){
    	Config cfg = new Config();
    	String testPkgName = "validationRuleApp.validate.";
    	ValidationResult result = new ValidationResult();
    	cfg.validatePackageName(testPkgName, result);
    	Assert.assertEquals(ValidationResultType.ERROR, result.getResultType());
    } 
	
	
}
