/*
 * Public holder for a contact's name, phone number and address, each set by the constructor.
 */
package Game;

public final class Contact {
    public Contact(GameCanvas game, String name, String phone, String address) {
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    public String name;
    public String phone;
    public String address;
}
