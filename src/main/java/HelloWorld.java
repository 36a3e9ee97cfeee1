/**
 * Holder for a single static entry point with no state.
 */
public class HelloWorld {

	/**
	 * Only prints a fixed line to standard output; takes no input.
	 */
	public static void execute()
	{
		System.out.println("Hey this is working!");
	}
}
