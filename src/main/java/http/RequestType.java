/*
 * Each constant carries the endpoint URL that HttpClient.send posts to.
 */
package http;

/**
 * The account requests HttpClient.send posts; they live on the flow card's API (README).
 */
public enum RequestType {
    REGISTER("https://payment.example/G4/v1/user/register"),
    LOGIN("https://payment.example/G4/v1/user/login"),
    LOGIN_WITH_LANGUAGE("https://payment.example/G4/v1/user/loginWithLanguage");

    /**
     * Package-private, so only code in http, here HttpClient.send, reads it.
     */
    final String url;

    RequestType(String url) {
        this.url = url;
    }
}
