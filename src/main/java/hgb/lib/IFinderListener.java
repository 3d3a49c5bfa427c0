package hgb.lib;

/**
 * Listener to a finder to get calls with each file.
 *
 * @param <T> type for the file representation.
 */
public interface IFinderListener<T>
{
   /**
    * Perform a find task with the given file.
    * 
    * @param file
    * 
    * @return
    */
   public boolean test(T file);
}
