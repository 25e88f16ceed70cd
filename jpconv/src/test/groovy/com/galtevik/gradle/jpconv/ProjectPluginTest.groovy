/*
 * Checks that applying the 'com.galtevik.gradle.jpconv' plugin sets up conventions that depend on
 * the project's folder layout and on extra properties. Each test gets a fresh project from applyTo
 * in its own temporary folder. Two tests call evaluate() before asserting, because the settings
 * they check are expected only once evaluation has run.
 */
package com.galtevik.gradle.jpconv

import com.galtevik.gradle.test.utils.TestProjectFactory
import org.gradle.api.Project
import org.junit.Assert
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

public class ProjectPluginTest {

    @Rule public TemporaryFolder temp = new TemporaryFolder()

    Project applyTo(List<String> folders, Map<String, String> properties = [:]) {
        Project project = TestProjectFactory.basicProject(temp.newFolder().toPath(), "com.galtevik", "app", "1", folders)
        // Extra properties go in before the plugin is applied, so flags such as skipEclipse can
        // already be read when apply runs.
        properties.each { name, value -> project.ext.set(name, value) }
        project.apply plugin: 'com.galtevik.gradle.jpconv'
        return project
    }

    @Test public void standardJavaLayoutGetsConventions() {
        Project project = applyTo(['src/main/java'])
        // Each plugin id is also the assertion message, so a failure names the missing plugin.
        ['java', 'jacoco', 'eclipse', 'idea'].each { Assert.assertTrue(it, project.plugins.hasPlugin(it)) }
        Assert.assertEquals('tests', project.tasks.jarTest.classifier)
        Assert.assertEquals('sources', project.tasks.jarSources.classifier)
        ['tests', 'provided', 'optional'].each { Assert.assertNotNull(it, project.configurations.findByName(it)) }
        // The cleanEclipse task must list cleanEclipseSettings among its dependencies.
        Assert.assertTrue(project.tasks.cleanEclipse.dependsOn.contains(project.tasks.cleanEclipseSettings))
    }

    @Test public void pluginsFollowFolderLayout() {
        Project project = applyTo(['src/java/main', 'src/java/test'])
        // Comparing against a one-element set checks that the custom folder replaces the default
        // srcDirs rather than being added to them.
        Assert.assertEquals([project.file('src/java/main')] as Set, project.sourceSets.main.java.srcDirs)
        Assert.assertEquals([project.file('src/java/test')] as Set, project.sourceSets.test.java.srcDirs)

        Assert.assertTrue(applyTo(['src/main/webapp']).plugins.hasPlugin('war'))
        Assert.assertTrue(applyTo(['src/main/groovy']).plugins.hasPlugin('groovy'))
        // With no source folders, the java plugin must stay off even after evaluation.
        Project bare = applyTo([])
        bare.evaluate()
        Assert.assertFalse(bare.plugins.hasPlugin('java'))
    }

    @Test public void skipPropertiesLeaveOutIdePlugins() {
        // The flags are the string 'true', not booleans, as they would arrive from the command
        // line or gradle.properties.
        Project project = applyTo(['src/main/java'], [skipEclipse: 'true', skipIdea: 'true'])
        Assert.assertFalse(project.plugins.hasPlugin('eclipse'))
        Assert.assertFalse(project.plugins.hasPlugin('idea'))
    }

    @Test public void compileDebugSetsCompilerOptionsAfterEvaluation() {
        Project project = applyTo(['src/main/java'])
        // The extension is changed before evaluate(), so the compiler options are applied from its
        // final value.
        project.jpconv.compileDebug = true
        project.evaluate()
        Assert.assertTrue(project.tasks.compileJava.options.debug)
        Assert.assertEquals('source,lines,vars', project.tasks.compileJava.options.debugOptions.debugLevel)
    }
}
