/*
 * Stand-in for Minecraft's MenuType (net.minecraft.world.inventory): the kind of a container
 * menu. Written from the calls of the host's menus.
 */
package net.minecraft.world.inventory;

/** A kind of menu, known by name. */
public class MenuType<T extends AbstractContainerMenu> {
    private final String name;

    public MenuType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MenuType[" + name + "]";
    }
}
