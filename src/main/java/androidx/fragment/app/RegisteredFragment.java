package androidx.fragment.app;

// A fragment that a client's registry holds (DispatchRunnable 4).
public class RegisteredFragment {
}
