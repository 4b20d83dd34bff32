package unnamed;

/**
 * First part of AdComponents.
 */
public class FirstComponent {
}
