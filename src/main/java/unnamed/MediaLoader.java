package unnamed;

import Menu.UserOptions;

/**
* Interface implemented by all classes that load media assets.
*/
public interface MediaLoader {
  /**
  * Load the media assets.
  * @param   options    User options.
  */
  public void LoadMedia(UserOptions options);
  /** Remove any unnecessary assets and run the garbage collector. */
  public void DestroyMedia();
}
