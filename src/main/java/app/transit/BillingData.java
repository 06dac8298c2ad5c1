package app.transit;

/** Datos de facturación guardados en las preferencias "emt". */
public final class BillingData {

    private final String email;
    private final String name;
    private final String address;
    private final String city;
    private final String postalCode;
    private final String nif;

    public BillingData(String email, String name, String address, String city, String postalCode, String nif) {
        this.email = email;
        this.name = name;
        this.address = address;
        this.city = city;
        this.postalCode = postalCode;
        this.nif = nif;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getNif() {
        return nif;
    }
}
