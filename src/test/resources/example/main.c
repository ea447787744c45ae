#include "tasks.h"

int main(void)
{
    return start_tasks();
}
