/*
 * Decides, per dependency name, whether a dependency on an external module should become a
 * dependency on a sibling project of the same multi-project build. getSubstitutable looks the name
 * up as ':name' and applies the rules: an explicit project set wins, otherwise a substitute-all
 * mode applies. The dynamicDependency overloads turn a string or map notation into either that
 * unchanged map or a project dependency.
 */
package com.galtevik.gradle.depx

import org.gradle.api.Project

/*
* Holds the substitution settings of a project, so that they can be read from other projects/subprojects
* when deciding whether a dependency is replaced by a project(':name') dependency.
*       Example: a dependency having group:'proj.tools', name:'test' for project:SomeProject
*                is added using the extension like so
*                   depx.dynamicDependency('proj.tools:test:+') -> project(':test')
* */
class Extension {

    /** The project this extension resides on. */
    final Project project

    /**
    * Whether overriding dependencies is allowed. False by default; set to true when the project
    * status is 'integration'. Can be changed per module from build.gradle.
    * */
    boolean overridesAllowed = false

    /** When true and no specific projects are listed, all live projects in the multi-project are substituted. */
    boolean substituteAllLiveProjects = true

    /** When not empty, only these projects are substituted. */
    Set<Project> substitutableLiveProjects = new HashSet<Project>()

    Extension(Project project){
        this.project = project
        // Derived once, at construction, from the project status: 'integration' gives true and any
        // other status gives false, until a build script sets it.
        this.overridesAllowed = project.status.equals('integration')
    }

    /**
    * @return the project(dependencyName) if it is among the project('.*') sibling projects,
    *   depending on configuration and status of multi project.
    * */
    Project getSubstitutable(String dependencyName) {
        Project p = project.findProject(":${dependencyName}")

        // The explicit set is checked first, so a listed project is substituted whatever the
        // substitute-all flag says.
        if (p && getSubstitutableLiveProjects().contains(p)) {
            project.logger.info("[${project.name}] Substituted specifically: ${dependencyName} -> ${p}")
            return p
        }

        if (isSubstituteAllLiveProjects()) {
            if (p)
                project.logger.info("[${project.name}] Substituted by default: ${dependencyName} -> ${p}")
            else
                project.logger.info("[${project.name}] Substitution allowed, but dependency not a project in multi-project: ${dependencyName}")

            // In substitute-all mode a name with no matching project still returns null here, so
            // the caller keeps the external dependency.
            return p
        }

        //exhausted all possible reasons to substitute
        if ( p )
            project.logger.info("[${project.name}] Dependency is in the multi-project, but it's not allowed to be substituted: ${dependencyName}")
        else
            project.logger.info("[${project.name}] Dependency is not mapped into the multi-project, but even if it were it would not be allowed to be substituted: ${dependencyName}")

        return null
    }

    /**
    * @param externalDependencyStringNotation dependency in the form 'group:name:version'
    * @return the external dependency map, or a project(':name') dependency when the dependency is substitutable
    * */
    def dynamicDependency(final String externalDependencyStringNotation) {
        // 'proj.tools:test:+' gives group 'proj.tools', name 'test' and version '+'. Parts after
        // the third are dropped, and fewer than three parts throws on indexing.
        def dep = externalDependencyStringNotation.split(':')
        return dynamicDependency(group: dep[0], name:dep[1], version:dep[2])
    }

    //externalDependency is group:'proj.tools', name:'test', version:'+'
    def dynamicDependency(final Map externalDependency) {
        Project substitutable = getSubstitutable(externalDependency.name)
        // Returns the very map it was given, so callers get back either a Map or a project
        // Dependency.
        if (substitutable == null)
            return externalDependency

        return project.getDependencies().project(path: ":${externalDependency.name}")
    }

    /**
    * It is typical for multi project integration build to just need take them all.
    * @return true if substituteAllLiveProjects if there are no specific named projects allowed.
    * */
    boolean isSubstituteAllLiveProjects() {
        // Any entry in the explicit set turns off the substitute-all mode, even when the flag is
        // true.
        return substituteAllLiveProjects && substitutableLiveProjects.isEmpty()
    }

    @Override
    String toString(){"${ProjectPlugin.EXTENSION_NAME}["+
            "'project.name':'${project.name}',"+
            "'overridesAllowed':'${overridesAllowed}',"+
            "'substituteAllLiveProjects':'${substituteAllLiveProjects}',"+
            "'substitutableLiveProjects':'${substitutableLiveProjects}']"
    }
}
