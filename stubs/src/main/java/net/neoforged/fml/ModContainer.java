// Stand-in for FML's container of a loaded mod.
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModContainer {
    private final IModInfo modInfo;

    public ModContainer(String version) {
        DefaultArtifactVersion artifactVersion = new DefaultArtifactVersion(version);
        // FML's mod info holds far more than this one version.
        this.modInfo = () -> artifactVersion;
    }

    public IModInfo getModInfo() {
        return modInfo;
    }
}
