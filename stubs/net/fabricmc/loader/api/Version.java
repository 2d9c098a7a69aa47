// Stand-in for Fabric Loader's Version: the version string from fabric.mod.json.
package net.fabricmc.loader.api;

public record Version(String friendlyString) {
    @Override
    public String toString() { return friendlyString; }
}
