/*
 * Immutable description of one runtime permission. It holds the permission string sent to the
 * system, plus the icon, name and text shown in BaseActivity's explanation dialog.
 */
package permission;

public class PermissionItem {

    public final String permission;
    public final int icon;
    public final String name;
    public final String description;

    public PermissionItem(String permission, int icon, String name, String description) {
        this.permission = permission;
        this.icon = icon;
        this.name = name;
        this.description = description;
    }
}
