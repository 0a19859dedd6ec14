package unnamed;

/** Where and as whom the app signs in on its server: the base url, the database and the login. */
public final class ServerConfig {
    public final String url;
    public final String database;
    public final String login;
    public final String password;

    public ServerConfig(String url, String database, String login, String password) {
        this.url = url;
        this.database = database;
        this.login = login;
        this.password = password;
    }
}
