/*
 * Orders ServiceTask objects ascending by the sum of priority and timestamp, placing null tasks
 * after non-null ones.
 */
package app.task;

import java.util.Comparator;

class PriorityComparator implements Comparator<ServiceTask> {
    
    
    final TaskManager manager;
    
    PriorityComparator(TaskManager manager) {
        this.manager = manager;
    }
    
    @Override
    public int compare(ServiceTask first, ServiceTask second) {
        // Null tasks sort last; otherwise order by priority plus timestamp
        if (first == null) {
            return 1;
        } else if (second == null) {
            return -1;
        } else {
            int firstPriority = first.priority;
            long firstKey = firstPriority + first.timestamp;
            int secondPriority = second.priority;
            long secondKey = secondPriority + second.timestamp;
            // Example: priority 5 at timestamp 100 gives key 105, which sorts before priority 0 at
            // timestamp 110 with key 110; equal keys compare as 0.
            return firstKey > secondKey ? 1 : (firstKey < secondKey ? -1 : 0);
        }
    }
}
