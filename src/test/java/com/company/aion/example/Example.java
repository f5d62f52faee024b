/*
 * Sets the application name before run, creates three items, renames one, deletes another by the
 * id its query found and prints what remains. stop sits in a finally block, so the runtime is
 * stopped even when a step throws.
 */
package com.company.aion.example;

import com.company.aion.Framework;
import com.company.aion.core.kernel.RuntimeEngine;

/**
 * A small application on the framework: it starts the runtime, writes items through the command,
 * reads them back through the query and stops.
 */
public class Example {

    public static void main(String[] args) {
        // The application name is static state that run reads, so it must be set first.
        Framework.appName = "example";
        RuntimeEngine runtime = new RuntimeEngine();
        runtime.run();
        try {
            ItemCommand command = new ItemCommand();
            command.create(new Item("Apple", "A1", "fruit"));
            command.create(new Item("Carrot", "C1", "vegetable"));
            command.create(new Item("Plum", "P1", "fruit"));

            Item apple = new ItemQuery().getByCode("A1");
            apple.setName("Green apple");
            command.update(apple);
            // Delete goes by the id the query found, since the code does not keep the ids of the
            // created models.
            command.delete(new ItemQuery().getByCode("P1").getId());

            for (Item item : new ItemQuery().getAll()) {
                System.out.println("Item " + item);
            }
        } finally {
            runtime.stop();
        }
    }
}
