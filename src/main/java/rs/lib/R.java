package rs.lib;

public final class R {

	public static final class drawable {
		   public static final int icon=0x7f0200fd;
        }

	public static final class id {
	        public static final int progressBar=0x7f1300ea;
		public static final int preference_button = 0x7f130118;
        }

	public static final class layout {
		public static final int button_preference_layout=0x7f040029;
		   public static final int main=0x7f040093;
        }

	public static final class string {
		public static final int app_name=0x7f0c00f9;
		public static final int hello=0x7f0c013a;
        }
}
