/*
 * Holds a user's id, level, login, password, name and organisation as public fields; toString
 * returns the name.
 */
package se.belbezo.db;

public class User {
    public int user_id=0;
    public int level=0;
    public String login="";
    public String password="";
    public String name="";
    public String organisation="";

    public User(){
    }
    /**
     * Sets name, not login; the other fields keep their defaults.
     */
    public User(String user){
        this.name=user;
    }

    public User(int user_id, String login, String password, String name){
        this.user_id=user_id;
        this.login=login;
        this.password=password;
        this.name=name;
    }

    public String toString(){
        return name;
    }

}
