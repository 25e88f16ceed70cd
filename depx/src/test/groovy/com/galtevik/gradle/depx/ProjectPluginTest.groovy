/*
 * Builds throwaway Gradle projects in a per-test temporary directory, applies ProjectPlugin,
 * evaluates them and checks the outcome. One test confirms that applying the plugin leaves group,
 * name and version unchanged. The others use multiprojectWith3SimpleJavaSubprojects to build a
 * root with three Java subprojects, where subprj2 and subprj3 declare depx.dynamicDependency
 * entries on their siblings. Those tests then check whether each compile dependency came out as an
 * external module dependency or a project dependency. The shared temp field ties setup, teardown
 * and the helper together, so createProjectDir must run before any project is built.
 */
package com.galtevik.gradle.depx

import com.galtevik.gradle.test.utils.ProjectRelativePaths
import com.galtevik.gradle.test.utils.TestProjectFactory
import java.nio.file.Files
import java.nio.file.Path
import org.gradle.api.Project
import org.gradle.api.artifacts.ExternalModuleDependency
import org.gradle.api.artifacts.ProjectDependency
import org.gradle.api.plugins.JavaPlugin
import org.junit.After
import org.junit.Assert
import org.junit.Before
import org.junit.Test

public class ProjectPluginTest {

    /**
     * Root directory holding the projects of the current test; it is replaced before each test and
     * deleted after it.
     */
    def Path temp

    @Before public void createProjectDir() {
        // A fresh directory per test keeps the project files of one test out of the next.
        temp = Files.createTempDirectory("depx-unittest")
    }

    @After public void cleanupProjectDir() {
        //TODO - poor man's solution to a recursive project directory delete
        if (!temp.toFile().deleteDir()) {
            // Throwing here makes JUnit report an error for the test whenever the directory could
            // not be removed.
            throw new IllegalStateException("Couldn't clean up project directory")
        }
        println("Cleaned up project directory")
    }
    
    @Test public void verifyNoSideEffectsOnApply() {

        String projectGroup = "com.galtevik"
        String projectName = "testRootProject"
        String subproject1Name = "testSubproject1"
    
        // The root is built in temp with version "test" and a standard main Java folder, and the
        // subproject is built under it with a main Groovy folder.
        Project project = TestProjectFactory.basicProject(temp, projectGroup, projectName, "test", [ProjectRelativePaths.STD_MAIN_JAVA])
        Project subproject1 = TestProjectFactory.basicProject(project, projectGroup, subproject1Name, "test", [ProjectRelativePaths.STD_MAIN_GROOVY])

        //set the project's and subprojects' groups
        project.group = projectGroup
        subproject1.group = projectGroup

        // Versions are read before the plugin is applied, so the assertions below compare against
        // the values the projects had before the plugin.
        String projectVersion = project.version
        String subproject1Version = subproject1.version
    
        //apply ProjectPlugin on this project and its subprojects
        project.configure(project) {allprojects {apply plugin: ProjectPlugin}}

        //evaluate the projects
        project.evaluate()
        // Each project is evaluated explicitly so that work the plugin defers to evaluation has
        // run before the assertions.
        subproject1.evaluate()

        //assert that nothing has changed
        Assert.assertEquals(projectGroup, project.group)
        Assert.assertEquals(projectGroup, subproject1.group)
        Assert.assertEquals(projectName, project.name)
        Assert.assertEquals(subproject1Name, subproject1.name)
        Assert.assertEquals(projectVersion, project.version)
        Assert.assertEquals(subproject1Version, subproject1.version)
    }

    @Test public void verifyDynamicDependenciesCase1() {

        // With substituteAllLiveProjects false and nothing added to substitutableLiveProjects,
        // every dynamic dependency is expected to stay an external module dependency.
        Project rootProject = multiprojectWith3SimpleJavaSubprojects("1-SNAPSHOT") {
            it.depx.substituteAllLiveProjects = false
        }

        rootProject.evaluate()
        // The root is evaluated before its subprojects because the helper configures the
        // subprojects from the root.
        rootProject.subprojects.each { it.evaluate() }

        //assert that no project dependencies were generated; they should all be external dependencies
        rootProject.subprojects.each {subprj ->
            subprj.configurations.compile.allDependencies.each { dep ->
                if (!(dep instanceof ExternalModuleDependency)) Assert.fail("Expecting an external dependency; got -> ${dep}")
            }
            
        }
    }

    @Test public void verifyDynamicDependenciesCase2() {

        Project rootProject = multiprojectWith3SimpleJavaSubprojects("2-SNAPSHOT") {
            // Turning substituteAllLiveProjects on is expected to turn every dynamic dependency
            // into a project dependency.
            it.depx.substituteAllLiveProjects = true
        }

        rootProject.evaluate()
        rootProject.subprojects.each { it.evaluate() }

        //assert that no external dependencies were generated; they should all be project dependencies
        rootProject.subprojects.each {subprj ->
            subprj.configurations.compile.allDependencies.each { dep ->
                if (!(dep instanceof ProjectDependency)) Assert.fail("Expecting a project dependency; got -> ${dep}")
            }
            
        }
    }

    @Test public void verifyDynamicDependenciesCase3() {

        Project rootProject = multiprojectWith3SimpleJavaSubprojects("3-SNAPSHOT") {
            // Only subprj1 is registered as substitutable. The dependencies of subprj2 and subprj3
            // on it should become project dependencies, while the dependency of subprj3 on subprj2
            // stays external.
            it.depx.substitutableLiveProjects.add(it.project(":subprj1"))
        }

        rootProject.evaluate()
        rootProject.subprojects.each { it.evaluate() }

        //assert that only subprj1 is a project dependency; the others stay external
        rootProject.subprojects.each {subprj ->
            subprj.configurations.compile.allDependencies.each { dep ->
                if (dep instanceof ProjectDependency) {
                    // Project dependencies are matched by the name of the target project, and any
                    // target other than subprj1 fails the test.
                    switch (dep.getDependencyProject().getName()) {
                        case "subprj1":
                            break
                        default:
                            Assert.fail("Unexpected project dependency -> ${dep}")
                    }
                } else {
                    // External dependencies are matched by module name, which the helper sets to
                    // the subproject name.
                    switch (dep.name) {
                        case "subprj2":
                        case "subprj3":
                            break
                        default:
                            Assert.fail("Unexpected external module dependency -> ${dep}")
                    }
                }
            }
            
        }
    }

    @Test public void verifyDynamicDependenciesCase4() {

        Project rootProject = multiprojectWith3SimpleJavaSubprojects("4-SNAPSHOT") {
            // This mirrors case 3 with only subprj2 substitutable. Only the dependency of subprj3
            // on subprj2 should become a project dependency, and both dependencies on subprj1 stay
            // external.
            it.depx.substitutableLiveProjects.add(it.project(":subprj2"))
        }

        rootProject.evaluate()
        rootProject.subprojects.each { it.evaluate() }

        //assert that only subprj2 is a project dependency; the others stay external
        rootProject.subprojects.each {subprj ->
            subprj.configurations.compile.allDependencies.each { dep ->
                if (dep instanceof ProjectDependency) {
                    switch (dep.getDependencyProject().getName()) {
                        case "subprj2":
                            break
                        default:
                            Assert.fail("Unexpected project dependency -> ${dep}")
                    }
                } else {
                    switch (dep.name) {
                        case "subprj1":
                        case "subprj3":
                            break
                        default:
                            Assert.fail("Unexpected external module dependency -> ${dep}")
                    }
                }
            }
            
        }
    }

    @Test public void verifyDynamicDependenciesCase5() {

        // The setup and expectations are the same as in case 4, but the root version "5" has no
        // -SNAPSHOT suffix.
        Project rootProject = multiprojectWith3SimpleJavaSubprojects("5") {
            it.depx.substitutableLiveProjects.add(it.project(":subprj2"))
        }

        rootProject.evaluate()
        rootProject.subprojects.each { it.evaluate() }

        rootProject.subprojects.each {subprj ->
            subprj.configurations.compile.allDependencies.each { dep ->
                if (dep instanceof ProjectDependency) {
                    switch (dep.getDependencyProject().getName()) {
                        case "subprj2":
                            break
                        default:
                            Assert.fail("Unexpected project dependency -> ${dep}")
                    }
                } else {
                    switch (dep.name) {
                        case "subprj1":
                        case "subprj3":
                            break
                        default:
                            Assert.fail("Unexpected external module dependency -> ${dep}")
                    }
                }
            }
            
        }
    }

    @Test public void verifyPropertyVersionOverride() {
        // A flat repository holds only core-2.0.jar, so the request for core 1.0 resolves only
        // when the -Pcore=2.0 style property overrides it.
        Files.createDirectories(temp.resolve("repo"))
        Files.createFile(temp.resolve("repo/core-2.0.jar"))
        ["release", "integration"].each { status ->
            Project project = TestProjectFactory.basicProject(temp.resolve(status), "com.galtevik", "app", "1", [])
            project.ext.core = "2.0"
            project.configure(project) {
                apply plugin: JavaPlugin
                // Set after the java plugin, whose base plugin turns the status to integration.
                project.status = status
                apply plugin: 'com.galtevik.gradle.depx'
                repositories { flatDir { dirs temp.resolve("repo").toFile() } }
                dependencies { compile "com.galtevik:core:1.0" }
            }
            if (status == "integration") {
                Assert.assertEquals(["core-2.0.jar"], project.configurations.compile.resolve()*.name)
            } else {
                try {
                    project.configurations.compile.resolve()
                    Assert.fail("Expecting the override to be refused")
                } catch (Exception e) {
                    while (e.cause) e = e.cause
                    Assert.assertTrue(e.message, e.message.contains("overrides are restricted"))
                }
            }
        }
    }

    @Test public void verifyOtherGroupKeepsItsVersion() {
        // org.other:subprj1 only shares its name with the sibling subprj1 (0.0.1), so it stays 1.0.
        Files.createDirectories(temp.resolve("repo"))
        Files.createFile(temp.resolve("repo/subprj1-1.0.jar"))
        Project rootPrj = multiprojectWith3SimpleJavaSubprojects("1-SNAPSHOT") {}
        rootPrj.configure(rootPrj) {
            repositories { flatDir { dirs temp.resolve("repo").toFile() } }
            dependencies { compile "org.other:subprj1:1.0" }
        }
        Assert.assertEquals(["subprj1-1.0.jar"], rootPrj.configurations.compile.resolve()*.name)
    }

/**
 * Builds root "testRootPrj" with three Java subprojects, each on its own fixed version, and
 * applies JavaPlugin and ProjectPlugin to all of them. It runs the caller's closure on the root,
 * then declares dynamic dependencies: subprj2 on subprj1, and subprj3 on both subprj1 and subprj2.
 * It returns the configured root without evaluating it.
 */
public Project multiprojectWith3SimpleJavaSubprojects(def rootProjVersion, Closure rootProjectDepxConfiguration) {

        def subprj1 = "subprj1"
        def subprj2 = "subprj2"
        def subprj3 = "subprj3"

        // The closure supplies the group, version and source folders for each subproject. Any name
        // outside the three throws, so adding a subproject requires a new case here.
        Project rootPrj = TestProjectFactory.multiProject(temp, "com.galtevik", "testRootPrj", rootProjVersion, [], [subprj1, subprj2, subprj3], {subprojectName ->
            switch (subprojectName) {
                case subprj1:
                    return [group: "com.galtevik", version: "0.0.1", extraFolders: [ProjectRelativePaths.STD_MAIN_JAVA]]
                case subprj2:
                    return [group: "com.galtevik", version: "0.0.2", extraFolders: [ProjectRelativePaths.STD_MAIN_JAVA]]
                case subprj3:
                    return [group: "com.galtevik", version: "0.0.3", extraFolders: [ProjectRelativePaths.STD_MAIN_JAVA]]
                default:
                    throw new RuntimeException("unhandled subproject: ${subprojectName}")
            }
        })

        return rootPrj.configure(rootPrj) {
            allprojects {
                // JavaPlugin is applied so the compile configuration exists when the dependency
                // blocks below use it.
                apply plugin: JavaPlugin
                apply plugin: ProjectPlugin
            }
            // The caller's closure runs after ProjectPlugin is applied, so the depx extension
            // exists. It also runs before any dynamicDependency call, so the substitution options
            // are set when the dependencies are declared.
            rootProjectDepxConfiguration(rootPrj)

            Project projectSub1 = project(":${subprj1}")
            Project projectSub2 = project(":${subprj2}") {
                // This is the map form of dynamicDependency; for subprj1 it gives group com.galtevik,
                // name subprj1, version 0.0.1.
                dependencies {compile (depx.dynamicDependency([group: projectSub1.group, name: projectSub1.name, version: projectSub1.version]))}
            }
            project(":${subprj3}") {
                dependencies {
                    // The string notation "com.galtevik:subprj1:0.0.1" covers the second accepted
                    // form, next to the map form on the following line.
                    compile (depx.dynamicDependency("${projectSub1.group}:${projectSub1.name}:${projectSub1.version}"))
                    compile (depx.dynamicDependency([group: projectSub2.group, name: projectSub2.name, version: projectSub2.version]))
                }
            }
        }
    }

}
