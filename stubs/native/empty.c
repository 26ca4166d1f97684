/* Stand-in for an FFmpeg library: loaded by YowoApplication, nothing in it is called from Java. */
int yowo_stub_library;
