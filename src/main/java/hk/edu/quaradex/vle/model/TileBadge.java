/*
 * An empty class with no fields or methods.
 */
package hk.edu.quaradex.vle.model;

public class TileBadge {
}
