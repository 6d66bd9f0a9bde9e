/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package good.storyapps.driving_school;

public final class Manifest
{
  public static final class permission
  {
    public static final java.lang.String C2D_MESSAGE="good.storyapps.driving_school.permission.C2D_MESSAGE";
  }
}
