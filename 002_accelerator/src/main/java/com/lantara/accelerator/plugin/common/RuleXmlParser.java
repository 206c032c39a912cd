package com.lantara.accelerator.plugin.common;

import com.lantara.accelerator.core.Param;
import com.lantara.accelerator.core.RuleParam;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

/*
 * Class to extract rule parameters from XML rule project
 * USed by eclipse plugin
 */
public class RuleXmlParser {
	
	private static Logger logger = Logger.getLogger(RuleXmlParser.class.getName());

	/**
	 * All parses share this one builder, so the entity and DTD settings in the static block below
	 * apply to every read in this class.
	 */
	private static SAXBuilder saxBuilder = new SAXBuilder();
	
	static {
		// Do not resolve external entities or DTDs when reading rule project files
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	/*
	 * Reads the rule parameters of a rule project, falling back to its related rule projects
	 */
	public static List<RuleParam> getRuleParams(String ruleProject, String workspaceDir) {
		return getRuleParams(ruleProject, workspaceDir, new HashSet<String>());
	}
	
	private static List<RuleParam> getRuleParams(String ruleProject, String workspaceDir, Set<String> visited) {
		
		// Paths are joined with "/" on every platform: workspaceDir "/ws" and ruleProject "r" give
		// "/ws/r/.ruleproject".
		String ruleProjectDirStr = workspaceDir + "/" + ruleProject;
		List<RuleParam> params = new ArrayList<RuleParam>();
		
		File ruleFile = new File(ruleProjectDirStr + "/.ruleproject");
		logInfo("Trying to extract rule param from " + ruleFile);
		// With no .ruleproject file, or one already visited, the empty list is returned at once,
		// and related projects are not searched. So related projects that refer to each other end
		// the search.
		if(!ruleFile.isFile() || !visited.add(ruleProject)) return params;
		
		Document doc = null;
		try {
			doc = saxBuilder.build(ruleFile);
			if(doc == null) return params;
			
			Element root = doc.getRootElement();
			if(root == null) return params;
			
			// Each "parameters" child of the root is one parameter. Missing attributes stay null,
			// except direction.
			List<Element> parameterTags = root.getChildren("parameters");
			if(parameterTags == null) return params;
					
			for(Element parameterTag : parameterTags) {
				String name = parameterTag.getAttributeValue("name");
				String type = parameterTag.getAttributeValue("type");
				String verbalization = parameterTag.getAttributeValue("verbalization");
				String dirn = parameterTag.getAttributeValue("direction");
				RuleParam p = new RuleParam(name, type, verbalization);
				// A parameter without a direction is treated as an input.
				if(dirn == null) {
					dirn = Param.IN;
				}
				p.setDirn(dirn);
				params.add(p);
			}
		} catch (JDOMException e) {
			// Read or parse errors are only printed. Parameters added before the error are kept,
			// and the fallback below still runs if none were found.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Related projects are used only when this project declares no parameters. They are tried
		// in the order listed and the first non-empty result wins, so results are never merged.
		// That result may itself come from that project's own related projects.
		if(params.size() == 0) {
			// Try recursive projects
			List<String> relatedProjects = getRelatedRuleProjects(ruleProject, workspaceDir);
			for(String proj : relatedProjects) {
				// The list is replaced, not extended. If every related project is empty, the last
				// empty list is returned.
				params = getRuleParams(proj, workspaceDir, visited);
				if(params.size()>0) {
					logInfo("Found params: " + params);
					break;  // we find them from related rule project
				}
			}
		}
		return params;
	}
	
	/*
	 * Used for finding related rule projects/path jars/xsds/xoms
	 */
	private static List<String> getRelatedProjects(String ruleProject, 
										String workspaceDir, String type) {
		
		// Reads the entries of the XOM path and returns, by type: entry names for a matching kind
		// (RULE_PROJECT, JAVA_PROJECT), urls for XSD, and urls of kind-less entries for JARS.
		String ruleProjectDirStr = workspaceDir + "/" + ruleProject;
		List<String> projs = new ArrayList<String>();
		
		File ruleFile = new File(ruleProjectDirStr + "/.ruleproject");
		if(!ruleFile.isFile()) return projs;
		
		Document doc = null;
		try {
			doc = saxBuilder.build(ruleFile);
			if(doc == null) return projs;
			
			Element root = doc.getRootElement();
			if(root == null) return projs;
			
			List<Element> pathTags = root.getChildren("paths");
			if(pathTags == null) return projs;
			
			Element xomTag = null;
			for(Element pTag : pathTags) {
				String pathID = pTag.getAttributeValue("pathID");
				// Only the first path with pathID "XOM" is read.
				if(pathID!=null && pathID.equals("XOM")) {
					xomTag = pTag;
					break;
				}
			}
			if(xomTag == null) return projs;
			
			List<Element> entryTags = xomTag.getChildren("entries");
			if(entryTags==null) return projs;
			
			// xsi:type lives in the schema-instance namespace. Looking it up without this
			// namespace returns null.
			Namespace ns = Namespace.getNamespace("http://www.w3.org/2001/XMLSchema-instance");
			
			for(Element eTag : entryTags) {
				String xsiType = eTag.getAttributeValue("type", ns);
				String kind = eTag.getAttributeValue("kind");
				String url = eTag.getAttributeValue("url");
				// Only System and Dynamic XOM entries count. The match is by substring, so a
				// prefixed type name also matches.
				if(xsiType!=null && (xsiType.contains("SystemXOMPathEntry") || xsiType.contains("DynamicXOMPathEntry"))) {
					if(url!=null) {
						// "file:/lib/a.jar" becomes "/lib/a.jar". "platform:/p/x.xsd" with
						// workspaceDir "/ws" becomes "/ws/p/x.xsd".
						if(url.startsWith("file:")) {
							url = url.substring(5);
						}
						else if(url.startsWith("platform:")) {
							url = workspaceDir + url.substring(9);
						}
					}
					if(kind!=null && kind.equals(type)) {
						// An XSD entry without a url falls through to the else branch and adds its
						// name instead.
						if(type.equals("XSD") && url !=null) {
							projs.add(url);
						}
						else {
							String name = eTag.getAttributeValue("name");
							projs.add(name);
						}
					}
					// Jars are recognised by having no kind attribute.
					if(kind==null && type.equals("JARS") && url !=null) {
						projs.add(url);
					}
				}
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return projs;
	}
	
	/*
	 * Rule projects referenced by the given rule project
	 */
	public static List<String> getRelatedRuleProjects(String ruleProjectName, String workspaceDir) {
		return getRelatedProjects(ruleProjectName, workspaceDir, "RULE_PROJECT");
	}
	
	/*
	 * Java XOM projects of the rule project and its related rule projects
	 */
	public static Set<String> getRelatedXomProjects(String ruleProjectName, String workspaceDir) {
		return getRelatedXomProjects(ruleProjectName, workspaceDir, new HashSet<String>());
	}
	
	private static Set<String> getRelatedXomProjects(String ruleProjectName, String workspaceDir, Set<String> visited) {
		
		//First look for xom projects (could be loop)
		Set<String> xomProjects = new HashSet<String>();
		// Own entries come first, then those of every related rule project, recursively. The set
		// drops duplicates reached through several paths.
		// A project already visited adds nothing, so a loop of related projects ends.
		if(!visited.add(ruleProjectName)) return xomProjects;
		xomProjects.addAll(getRelatedProjects(ruleProjectName, workspaceDir, "JAVA_PROJECT"));
		List<String> relatedRuleProjects = getRelatedRuleProjects(ruleProjectName, workspaceDir);
		for(String relatedProject : relatedRuleProjects) {
			Set<String> relatedXomProjects = getRelatedXomProjects(relatedProject, workspaceDir, visited);
			if(relatedXomProjects.size()>0) {
				xomProjects.addAll(relatedXomProjects);
			}
		}	
		return xomProjects;
	}
	
	/*
	 * Jars of the rule project and its related rule projects
	 */
	public static Set<String> getRelatedJars(String ruleProjectName, String workspaceDir) {
		return getRelatedJars(ruleProjectName, workspaceDir, new HashSet<String>());
	}
	
	private static Set<String> getRelatedJars(String ruleProjectName, String workspaceDir, Set<String> visited) {
		
		//First look for jar (could be loop)
		Set<String> jars = new HashSet<String>();
		// Same walk as for XOM projects, collecting jar urls.
		// A project already visited adds nothing, so a loop of related projects ends.
		if(!visited.add(ruleProjectName)) return jars;
		jars.addAll(getRelatedProjects(ruleProjectName, workspaceDir, "JARS"));
		List<String> relatedRuleProjects = getRelatedRuleProjects(ruleProjectName, workspaceDir);
		for(String relatedProject : relatedRuleProjects) {
			Set<String> relatedJars = getRelatedJars(relatedProject, workspaceDir, visited);
			if(relatedJars.size()>0) {
				jars.addAll(relatedJars);
			}
		}	
		return jars;
	}
	
	/*
	 * XSDs of the rule project and its related rule projects
	 */
	public static Set<String> getRelatedXsds(String ruleProjectName, String workspaceDir) {
		return getRelatedXsds(ruleProjectName, workspaceDir, new HashSet<String>());
	}
	
	private static Set<String> getRelatedXsds(String ruleProjectName, String workspaceDir, Set<String> visited) {
		//First look for xsd (could be loop)
		
		Set<String> xsds = new HashSet<String>();
		// Same walk as for XOM projects, collecting schema urls.
		// A project already visited adds nothing, so a loop of related projects ends.
		if(!visited.add(ruleProjectName)) return xsds;
		xsds.addAll(getRelatedProjects(ruleProjectName, workspaceDir, "XSD"));
		List<String> relatedRuleProjects = getRelatedRuleProjects(ruleProjectName, workspaceDir);
		for(String relatedProject : relatedRuleProjects) {
			Set<String> relatedXsds = getRelatedXsds(relatedProject, workspaceDir, visited);
			if(relatedXsds.size()>0) {
				xsds.addAll(relatedXsds);
			}
		}	
		return xsds;
	}
	
	/**
	 * Manual check against fixed local workspaces. It only prints the results.
	 */
	public static void main(String args[]) {
		//Test
		List<RuleParam> params = getRuleParams("debug-rules-answer", "Z:\\Shared\\work\\customer\\assessment\\testwodm75");
		System.out.println(params);
		List<String> projs = getRelatedRuleProjects("gande-rules", "Z:\\Shared\\work\\ruleProjGen\\wrk\\runtime-EclipseApplication");
		System.out.println(projs);
		projs = getRelatedRuleProjects("gne-orch-rules", "Z:\\Shared\\work\\ruleProjGen\\wrk\\runtime-EclipseApplication");
		System.out.println(projs);
		Set<String> xoms = getRelatedXomProjects("gne-orch-rules", "Z:\\Shared\\work\\ruleProjGen\\wrk\\runtime-EclipseApplication");
		System.out.println("Xoms=" + xoms);
		Set<String> xsds = getRelatedXsds("acc-rules", "Z:\\Shared\\work\\ruleProjGen\\wrk\\runtime-EclipseApplication");
		System.out.println("Xsds=" + xsds);
	}
	
	private static void logInfo(String msg) {
		logger.info(msg);
	}
	
	private static void logWarning(String msg) {
		logger.warning(msg);
	}
	
	private static void logError(String msg) {
		logger.severe(msg);
	}

}
