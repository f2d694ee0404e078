/*
 * Abstract base that declares nothing beyond an empty no-argument constructor.
 */
package app.scan.result;

public  abstract  class DeleteClickListener {

    public DeleteClickListener() {
    }
}
