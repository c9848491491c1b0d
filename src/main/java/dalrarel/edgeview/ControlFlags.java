/*
 * Holds one package-wide static flag, false until something assigns it.
 */
package dalrarel.edgeview;

/**
 * Switch read by the realizers; it stays <code>false</code>,
 * so the result of a registered handler is kept.
 */
final class ControlFlags
{
  static boolean enabled;
}
