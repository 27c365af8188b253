/*
 * Holds one address book entry: the display name, server host, port and login details, all public
 * and mutable.
 */
package pl.zenravio.kameryme;

public class Address {
    public String name;
    public String url;
    public int port;
    public String login;
    public String password;

    public Address(String name, String url, int port, String login, String password) {
        this.name = name;
        this.url = url;
        this.port = port;
        this.login = login;
        this.password = password;
    }
}
