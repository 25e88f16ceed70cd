/*
 * Configures a Gradle project by convention and registers a 'jpconv' extension whose flags steer
 * part of that setup. It adds the maven plugin and repositories, applies the java, war and groovy
 * plugins only when their source directories exist, then applies jacoco, propdeps and, unless
 * skipped, the Eclipse and IDEA plugins. A callback tied to the Java plugin adds test and sources
 * jars whenever that plugin appears. Compiler debug settings are deferred to afterEvaluate so they
 * see the build script's extension values.
 */
package com.galtevik.gradle.jpconv

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.tasks.Delete
import org.gradle.api.tasks.bundling.Jar

/**
 * Actual implementation of the Java project plugin.
 */
class ProjectPlugin implements Plugin<Project> {

	public static final def EXTENSION_NAME = 'jpconv'

	@Override
	void apply(Project project) {
		// The extension receives the project as its constructor argument; later steps read its
		// skip and debug flags.
		def extension = project.extensions.create(EXTENSION_NAME, Extension, project)

		addMavenAndRepositories(project)
		// Registered before the structure checks because withType also runs for plugins applied
		// later, including the java plugin pulled in by war or groovy.
		addJavaPluginCallbackForArchiveTasksAndTestsConfiguration(project)

		applyJavaPluginIfJavaStructure(project)
		applyWarPluginIfWarStructure(project)
		applyGroovyPluginIfGroovyStructure(project)

		project.apply(plugin: 'jacoco')
		project.apply(plugin: 'propdeps')
		applyEclipsePluginUnlessFlagged(project, extension)
		applyIdeaPluginUnlessFlagged(project, extension)

		addCompilerDebugSettingsIfEnabled(project, extension)
	}

	private void addCompilerDebugSettingsIfEnabled(Project project, Extension extension) {
		project.configure(project) {
			// Deferred so that compileDebug reflects what the build script set after apply
			// returned.
			afterEvaluate {
				// Without the java plugin there is no compileJava task to configure or log.
				if (!project.plugins.hasPlugin(JavaPlugin)) return
				if (extension.isCompileDebug()) {
					compileJava {
						options.debug = true
						options.debugOptions.debugLevel = 'source,lines,vars'
					}
				}
				// Logged whether or not debug was enabled, so info output shows the effective
				// compiler values.
				project.logger.info("[${project.name}] compileJava.options.debug = ${compileJava.options.debug}")
				project.logger.info("[${project.name}] compileJava.options.debugOptions.debugLevel = ${compileJava.options.debugOptions.debugLevel}")
			}
		}
	}

	private void applyIdeaPluginUnlessFlagged(Project project, Extension extension) {
		project.configure(project) {
			if (!extension.skipIdea) {
				apply plugin: 'idea'
				apply plugin: 'propdeps-idea'
			}
		}
	}

	private void applyEclipsePluginUnlessFlagged(Project project, Extension extension) {
		project.configure(project) {
			if (!extension.skipEclipse) {
				apply plugin: 'eclipse'
				apply plugin: 'propdeps-eclipse'

				eclipse {
					classpath {
						downloadSources = true
						downloadJavadoc = true

						// Keeps Eclipse's compiled classes apart from Gradle's build directory.
						defaultOutputDir = file('build-eclipse')
					}
				}

				task('cleanEclipseSettings', type: Delete) {
					delete '.settings'
				}

				// Makes cleanEclipse also remove the '.settings' directory.
				cleanEclipse.dependsOn cleanEclipseSettings
			}
		}
	}

	private void applyJavaPluginIfJavaStructure(Project project) {
		project.configure(project) {
			if (file('src/main/java').exists()) {
				apply plugin: 'java'
			} else if (file('src/java/main').exists()) {
				apply plugin: 'java'
				sourceSets.main.java.srcDirs = ['src/java/main']
				if (file('src/java/main/resources').exists()) {
					sourceSets.main.resources.srcDirs = ['src/java/main/resources']
				}
				if (file('src/java/test').exists()) {
					sourceSets.test.java.srcDirs = ['src/java/test']
				}
				if (file('src/java/test/resources').exists()) {
					sourceSets.test.resources.srcDirs = ['src/java/test/resources']
				}
			}
		}
	}

	private void applyWarPluginIfWarStructure(Project project) {
		project.configure(project) {
			if (file('src/main/webapp').exists()) {
				apply plugin: 'war'
			}
		}
	}

	private void applyGroovyPluginIfGroovyStructure(Project project) {
		project.configure(project) {
			if (file('src/main/groovy').exists()) {
				apply plugin: 'groovy'
			}
		}
	}

	private void addJavaPluginCallbackForArchiveTasksAndTestsConfiguration(Project project) {
		project.plugins.withType(JavaPlugin) {
			project.configure(project) {
				configurations {
					// Lets other projects depend on this project's test classes through the
					// jarTest artifact.
					tests
				}

				task('jarTest', type: Jar) {
					dependsOn testClasses
					classifier 'tests'
					from sourceSets.test.output
				}

				task('jarSources', type: Jar) {
					dependsOn classes
					classifier 'sources'
					from sourceSets.main.allSource
				}

				artifacts {
					tests jarTest
					// Adding both jars to archives publishes them alongside the main jar.
					archives jarTest
					archives jarSources
				}
			}
		}
	}

	private void addMavenAndRepositories(Project project) {
		project.configure(project) {
			apply plugin: 'maven'

			repositories {
				// Repositories are searched in declaration order, so the local Maven cache is
				// tried first.
				mavenLocal()
				jcenter()
				maven {
					url "https://repo.spring.io/plugins-release"
				}
			}
		}
	}
}
