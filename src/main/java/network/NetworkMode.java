package network;

public final class NetworkMode {

    public static int current;
}
