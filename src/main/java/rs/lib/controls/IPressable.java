/*
 * Implemented by objects that show a pressed state while touched.
 */
package rs.lib.controls;

public interface IPressable {
    void setPressed(boolean value);
}
