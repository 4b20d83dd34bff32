package unnamed;

/**
 * Third part of AdComponents.
 */
public class ThirdComponent {
}
